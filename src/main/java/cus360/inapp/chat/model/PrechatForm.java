/*
 * Parses the server's form answer into QuestionContainer entries, kept in the array's order.
 */
package cus360.inapp.chat.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pre-chat form, read from the chat server's answer
 */
public class PrechatForm {
    private ArrayList<QuestionContainer> mArrList = new ArrayList<>();

    /**
     * Expects a JSON object whose "response" array holds objects with question_id, type and
     * question strings. Bad JSON or a missing key throws, and no form is built.
     */
    public PrechatForm(String serverAnswer) throws JSONException {
        JSONArray mQuestions = new JSONObject(serverAnswer).getJSONArray("response");
        for (int i = 0; i < mQuestions.length(); i++) {
            JSONObject mQuestion = mQuestions.getJSONObject(i);
            mArrList.add(new QuestionContainer(mQuestion.getString("question_id"),
                    mQuestion.getString("type"), mQuestion.getString("question")));
        }
    }

    public ArrayList<QuestionContainer> getArrList() {
        return mArrList;
    }
}
