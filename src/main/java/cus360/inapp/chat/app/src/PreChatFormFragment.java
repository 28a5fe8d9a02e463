/*
 * Builds the form in code from the JSON string argument "mPrechatForm": a label and an input for
 * each question, in the server's order, then a Send button. On Send, each answer is keyed "queId_"
 * plus its question id and handed to AsyncTaskSavePrechatForm. That task belongs to the fragment
 * tagged ChatFragment, which has to be an AutoSaveFormFragment in the same fragment manager.
 */
package cus360.inapp.chat.app.src;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.model.PrechatForm;
import cus360.inapp.chat.model.QuestionContainer;

import java.util.HashMap;

/**
 * The pre-chat form for the user to fill in. AutoSaveFormFragment, which fetched the form and its new message
 * thread, saves the answers and opens what comes next.
 */
public class PreChatFormFragment extends FragmentCustomerBase {
    /**
     * Prefix of each answer's field name; for question id 7 the field is queId_7.
     */
    private String commonAnswerKey = "queId_";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout mForm = new LinearLayout(getActivity());
        mForm.setOrientation(LinearLayout.VERTICAL);
        final HashMap<String, EditText> mInputs = new HashMap<>();
        // PrechatForm parses every question before the loop starts, so a bad or missing form
        // argument only gets logged, and the form then shows no questions, just Send.
        try {
            for (QuestionContainer questionContainer : new PrechatForm(getArguments().getString("mPrechatForm")).getArrList()) {
                TextView mLabel = new TextView(getActivity());
                mLabel.setText(questionContainer.getQuestion());
                mForm.addView(mLabel);
                EditText mInput = new EditText(getActivity());
                // If two questions share an id, the map keeps only the last input, so only that
                // answer is sent.
                mInputs.put(commonAnswerKey + questionContainer.getQuestion_id(), mInput);
                mForm.addView(mInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button mSend = new Button(getActivity());
        mSend.setText("Send");
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mAnswer = new HashMap<>();
                // The inputs are read at click time, so the answers typed so far are sent. HashMap
                // order means the fields do not follow the form's order.
                for (String key : mInputs.keySet()) {
                    mAnswer.put(key, mInputs.get(key).getText().toString());
                }
                // Needs the AutoSaveFormFragment to still be attached under this tag, since the
                // result is cast and used directly.
                AutoSaveFormFragment mAutoSaveFormFragment = (AutoSaveFormFragment) getFragmentManager()
                        .findFragmentByTag(ChatFragmentActivity.mStrTagFragChat);
                mAutoSaveFormFragment.new AsyncTaskSavePrechatForm(mAnswer).execute();
            }
        });
        mForm.addView(mSend);
        return mForm;
    }
}
