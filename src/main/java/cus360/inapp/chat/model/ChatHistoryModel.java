/*
 * A plain holder of strings: id, name, message, time, last message and its sender, each null until
 * its setter runs. The tests build rows by setting only the last message and its sender.
 */
package cus360.inapp.chat.model;

/**
 * One chat of the chat history list
 */
public class ChatHistoryModel {
    private String id, name, message, time, lastMessage, lastMessageFrom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageFrom() {
        return lastMessageFrom;
    }

    public void setLastMessageFrom(String lastMessageFrom) {
        this.lastMessageFrom = lastMessageFrom;
    }
}
