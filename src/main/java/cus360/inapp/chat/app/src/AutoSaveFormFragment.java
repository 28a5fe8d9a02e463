/*
 * Fetches the prechat form for the verified chat access token and then takes one of two paths. If
 * the form has three questions, it fills them from the stored user name, email and feedback, and
 * saves them without showing the form. Otherwise it hands the raw form response to
 * PreChatFormFragment so the user can fill it in. The fetch task parses the response, picks a
 * random message thread id and calls manipulateUi; the save task sends the answers with that same
 * thread id, stores the returned ids on Cus360 statics and loads either ChatMessageFragment or
 * ThankYouFragment into the container. The progress dialog opened by the fetch task stays up on
 * the automatic path and is dismissed by the save task. Fetch failures show the failure text,
 * while save failures show an alert.
 */
package cus360.inapp.chat.app.src;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer360coresdk.app.ModelAccessToken;
import com.customer360coresdk.base.HomerLibs.ConsumerEmailFetcher;
import com.customer360coresdk.base.HomerLibs.HomerAlertBoxUtils;
import com.customer360coresdk.base.HomerLibs.HomerNetworkApis;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.ApiHelper;
import cus360.inapp.chat.model.PrechatForm;
import cus360.inapp.chat.model.QuestionContainer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AutoSaveFormFragment extends FragmentCustomerBase {
    private FragmentActivity mContext;
    /**
     * Set in onCreateView; its id is the target view for every fragment this screen loads next.
     */
    private ViewGroup container = null;
    /**
     * Written by the fetch task's background thread and read in onPostExecute; on the manual path
     * it is forwarded unparsed to PreChatFormFragment.
     */
    private String mStrResponse = null;
    private PrechatForm mPrechatForm = null;
    private ProgressDialog mPdialog;
    private static final String TAG = "AutoSaveFormFragment";
    /**
     * Chosen once per successful fetch; the save request, the next fragment's arguments and
     * Cus360.mMessageThread must all carry this same value.
     */
    private long messageThread;
    /**
     * Answer keys are this prefix plus the question id, so question id 7 becomes "queId_7".
     */
    private String commonAnswerKey = "queId_";
    private TextView mTxtFailed;
    /**
     * Used as the prechat message when Cus360 holds no user feedback.
     */
    private static final String mGeneralFeedbackMsg = "I have an query. Can you help me?";

    public static AutoSaveFormFragment newInstance() {
        return new AutoSaveFormFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        mContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        this.container = container;
        View v = inflater.inflate(R.layout.chat_auto_save_form_failed, null);
        mTxtFailed = (TextView) v.findViewById(R.id.txtFailed);
        return v;
    }

    @Override
    public void performSubclassWork() {
        super.performSubclassWork();
        // Without a verified token no request is made and no dialog appears; the failure text
        // shows at once.
        boolean isVerified = Cus360.hasAccessTokenBeenVerifiedSuccesfully(getActivity());
        if (isVerified) {
            new AsyncTaskFetchPrechatForm().execute();
        } else {
            mTxtFailed.setVisibility(View.VISIBLE);
        }
    }

    class AsyncTaskFetchPrechatForm extends AsyncTask<Void, Void, Void> {
        private boolean isInternetAvailable = false;

        @Override
        protected void onPreExecute() {
            // Kept in a field rather than a local so the later save task can dismiss the same
            // dialog.
            mPdialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline, no request is made and isInternetAvailable stays false, so
            // onPostExecute takes the failure branch.
            if (HomerNetworkApis.isOnline()) {
                mStrResponse = fetchData();
                isInternetAvailable = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void notUsed) {
            // Offline, a null response, or any exception while parsing or inside manipulateUi all
            // end the same way: the dialog is dismissed and the failure text shown. On success the
            // dialog is left open, because manipulateUi either dismisses it or leaves it for the
            // save task.
            if (isInternetAvailable) {
                if (mStrResponse != null) {
                    try {
                        Log.d(TAG, mStrResponse);
                        mPrechatForm = new PrechatForm(mStrResponse);
                        // Must be set before manipulateUi, because the save task started from
                        // there reads messageThread.
                        messageThread = Cus360.getRandomMessageThread();
                        manipulateUi();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mPdialog.dismiss();
                        mTxtFailed.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPdialog.dismiss();
                    mTxtFailed.setVisibility(View.VISIBLE);
                }
            } else {
                mPdialog.dismiss();
                mTxtFailed.setVisibility(View.VISIBLE);
            }
        }
    }

    class AsyncTaskSavePrechatForm extends AsyncTask<Void, Void, Void> {
        private HashMap<String, String> mAnswer = new HashMap<>();
        private String result = null;
        private boolean isOnline = false;

        public AsyncTaskSavePrechatForm(final HashMap<String, String> mAnswer) {
            // Replaces the empty default map with the answers built in manipulateUi.
            this.mAnswer = mAnswer;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (HomerNetworkApis.isOnline()) {
                // result is only assigned when online; any exception while parsing it below lands
                // in the catch and shows the save-error alert.
                result = ApiHelper.savePrechatForm(getActivity(), mAnswer, messageThread);
                isOnline = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void notUsed) {
            // Dismissed before any branch, since the dialog from the fetch task is still showing
            // on this path.
            mPdialog.dismiss();
            if (isOnline) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        // The "response" field holds a JSON string that is parsed a second time;
                        // prechat_id and jid go into the arguments and also onto Cus360 statics
                        // for other screens.
                        JSONObject jsonSaveResponse = new JSONObject(jsonObject.getString("response"));
                        Bundle args = new Bundle();
                        args.putString("prechatId", jsonSaveResponse.getString("prechat_id"));
                        args.putString("jid", jsonSaveResponse.getString("jid"));
                        args.putLong("messageThread", messageThread);
                        Cus360.mPrechatId = jsonSaveResponse.getString("prechat_id");
                        Cus360.mJid = jsonSaveResponse.getString("jid");
                        Cus360.mMessageThread = messageThread;
                        // Only the exact status "online" opens the live chat; any other status
                        // loads ThankYouFragment with the returned ticket_id.
                        if (Cus360.getChatBranding().getWidgetStatus().equals("online")) {
                            ChatMessageFragment objChatMsgFrag = new ChatMessageFragment();
                            objChatMsgFrag.setArguments(args);
                            Cus360.loadFragment(mContext, container.getId(), objChatMsgFrag);
                        } else {
                            args.putString("ticketId", jsonSaveResponse.getString("ticket_id"));
                            ThankYouFragment objThankYouFragment = new ThankYouFragment();
                            objThankYouFragment.setArguments(args);
                            Cus360.loadFragment(mContext, container.getId(), objThankYouFragment);
                        }
                    } else {
                        // Parsed before the banned check, so a failure whose response is not valid
                        // JSON falls into the catch and shows the generic alert.
                        JSONObject jsonSaveResponse = new JSONObject(jsonObject.getString("response"));
                        // A "user_banned" error loads ThankYouFragment with isBanned set; any
                        // other error only shows an alert and stays on this screen.
                        if (jsonObject.has("error") && jsonObject.get("error").equals("user_banned")) {
                            Bundle args = new Bundle();
                            args.putString("ticketId", jsonSaveResponse.getString("ticket_id"));
                            args.putBoolean("isBanned", true);
                            ThankYouFragment objThankYouFragment = new ThankYouFragment();
                            objThankYouFragment.setArguments(args);
                            Cus360.loadFragment(mContext, container.getId(), objThankYouFragment);
                        } else {
                            HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Error while saving form. Please try again.").show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Error while saving form. Please try again.").show();
                }
            } else {
                HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Please check your internet connection.").show();
            }
        }
    }

    private void manipulateUi() {
        // Stored globally because the manual path below loads into Cus360.mContainer rather than
        // the local field.
        Cus360.mContainer = container;
        Cus360.mChatCustomActionBar.showChatMenus(true);
        // Chat menus become visible, but the ones for an active chat stay disabled until a chat
        // starts.
        Cus360.mChatCustomActionBar.enableDisableActiveChatMenus(false);
        String mUserName = null;
        String mPrechatMessage = Cus360.getInstance().getmUserFeedback() == null ? mGeneralFeedbackMsg : Cus360.getInstance().getmUserFeedback();
        String mUserEmail = Cus360.getInstance().getmUserEmail() == null ?
                ConsumerEmailFetcher.getEmail(getActivity()) : Cus360.getInstance().getmUserEmail();

        if (Cus360.getInstance().getmUserName() == null) {
            String[] separated = mUserEmail.split("@");
            mUserName = separated[0];
        } else
            mUserName = Cus360.getInstance().getmUserName();

        ArrayList<QuestionContainer> mArrQuestionContainer = mPrechatForm.getArrList();
        // A form with exactly three questions is answered and saved automatically
        if (mArrQuestionContainer.size() == 3) {

            HashMap<String, String> mAnswer = new HashMap<>();
            // Only the types chat_name, chat_email and chat_pre_message get answers; a
            // three-question form with any other type is still saved, with that question left out.
            for (QuestionContainer questionContainer : mArrQuestionContainer) {

                if (questionContainer.getType().equals("chat_name")) {
                    mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), mUserName);
                } else if (questionContainer.getType().equals("chat_email")) {
                    mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), mUserEmail);
                } else if (questionContainer.getType().equals("chat_pre_message")) {
                    mAnswer.put(commonAnswerKey + questionContainer.getQuestion_id(), mPrechatMessage);
                }
            }

            // The dialog stays open on this path until the save task's onPostExecute dismisses it.
            new AsyncTaskSavePrechatForm(mAnswer).execute();

        } else {
            // Any question count other than three goes to the manual form, which receives the raw
            // JSON string and parses it itself.
            mPdialog.dismiss();
            Bundle args = new Bundle();
            args.putString("mPrechatForm", mStrResponse);
            PreChatFormFragment mPreChatFormFragment = new PreChatFormFragment();
            mPreChatFormFragment.setArguments(args);
            Cus360.loadFragment(getActivity(), Cus360.mContainer.getId(), mPreChatFormFragment);
        }
    }

    private String fetchData() {
        // Runs on the background thread; the access token comes from the chat model and the
        // request uses Cus360.mChatFragmentActivity as its context.
        ModelAccessToken mModelAccessToken = Cus360.getInstance().getmMAccessTokenChat(getActivity());
        return ApiHelper.fetchPrechatForm(Cus360.mChatFragmentActivity, mModelAccessToken.getmStrAccessToken());
    }
}
