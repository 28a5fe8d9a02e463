/*
 * A plain holder for one chat message: sender, text, user type and time, each null until set.
 * MessageListAdapter shows the text, sender and time.
 */
package cus360.inapp.chat.model;

/**
 * One message of a chat
 */
public class ChatMessageModel {
    private String from, message, userType, datetime;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
