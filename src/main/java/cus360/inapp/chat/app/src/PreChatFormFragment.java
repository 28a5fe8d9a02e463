package cus360.inapp.chat.app.src;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.customer360coresdk.base.HomerLibs.HomerAlertBoxUtils;

import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.ApiHelper;
import cus360.inapp.chat.model.PrechatForm;
import cus360.inapp.chat.model.QuestionContainer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The pre-chat form for the user to fill in: one labelled input per question and a send button
 */
public class PreChatFormFragment extends FragmentCustomerBase {
    private String commonAnswerKey = "queId_";
    private HashMap<String, String> mAnswer = new HashMap<>();
    private long messageThread;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout mForm = new LinearLayout(getActivity());
        mForm.setOrientation(LinearLayout.VERTICAL);
        final HashMap<String, EditText> mInputs = new HashMap<>();
        try {
            for (QuestionContainer questionContainer : new PrechatForm(getArguments().getString("mPrechatForm")).getArrList()) {
                TextView mLabel = new TextView(getActivity());
                mLabel.setText(questionContainer.getQuestion());
                mForm.addView(mLabel);
                EditText mInput = new EditText(getActivity());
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
                for (String key : mInputs.keySet()) {
                    mAnswer.put(key, mInputs.get(key).getText().toString());
                }
                messageThread = Cus360.getRandomMessageThread();
                new AsyctaskSavePrechatForm().execute();
            }
        });
        mForm.addView(mSend);
        return mForm;
    }

    /**
     * Saves the answers, then opens the live chat or the thank-you screen, as AutoSaveFormFragment does
     */
    class AsyctaskSavePrechatForm extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return ApiHelper.savePrechatForm(getActivity(), mAnswer, messageThread);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonSaveResponse = jsonObject.getJSONObject("response");
                Bundle args = new Bundle();
                args.putString("ticketId", jsonSaveResponse.optString("ticket_id"));
                Fragment mNextFragment = new ThankYouFragment();
                if (jsonObject.getBoolean("success")) {
                    Cus360.mPrechatId = jsonSaveResponse.getString("prechat_id");
                    Cus360.mJid = jsonSaveResponse.getString("jid");
                    Cus360.mMessageThread = messageThread;
                    args.putString("prechatId", Cus360.mPrechatId);
                    args.putString("jid", Cus360.mJid);
                    args.putLong("messageThread", messageThread);
                    if (Cus360.getChatBranding().getWidgetStatus().equals("online")) {
                        mNextFragment = new ChatMessageFragment();
                    }
                } else if (jsonObject.optString("error").equals("user_banned")) {
                    args.putBoolean("isBanned", true);
                } else {
                    HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Error while saving form. Please try again.").show();
                    return;
                }
                mNextFragment.setArguments(args);
                Cus360.loadFragment(getActivity(), Cus360.mContainer.getId(), mNextFragment);
            } catch (Exception e) {
                HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Please check your internet connection.").show();
            }
        }
    }
}
