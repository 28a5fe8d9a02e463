/*
 * Holds one question's id, type and text, set once by the constructor; the id becomes part of the
 * answer's field name.
 */
package cus360.inapp.chat.model;

/**
 * One question of the pre-chat form
 */
public class QuestionContainer {
    private String question_id, type, question;

    public QuestionContainer(String question_id, String type, String question) {
        this.question_id = question_id;
        this.type = type;
        this.question = question;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }
}
