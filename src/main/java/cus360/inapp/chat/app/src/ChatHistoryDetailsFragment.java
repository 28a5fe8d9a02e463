/*
 * Shows the message history of one past chat, selected by the "prechatId" argument, read-only
 * inside the chat message layout. onCreateView reads the id and hides the waiting screen and
 * linearLayout2, leaving the message list and a progress bar visible. performSubclassWork starts
 * the fetch only when the access token is verified; otherwise the progress bar simply stays shown.
 * The background task fetches the chat events, and onPostExecute hides the progress bar, filters
 * and rewrites each message into a ChatMessageModel and sets a MessageListAdapter. An empty,
 * failed, unparseable or missing response shows the not-found text instead.
 */
package cus360.inapp.chat.app.src;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customer360coresdk.base.HomerLibs.HomerAlertBoxUtils;
import com.customer360coresdk.base.HomerLibs.HomerNetworkApis;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.AppConstants;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.ApiHelper;
import cus360.inapp.chat.base.HomerLibs.CustomizingMessage;
import cus360.inapp.chat.model.ChatMessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryDetailsFragment extends FragmentCustomerBase {
    private FragmentActivity mContext;
    private ViewGroup container = null;
    LinearLayout mLinearLayout = null;
    /**
     * mPrechatId stays null unless the arguments contain "prechatId"; it is passed unchanged to
     * the API call and to the adapter.
     */
    private String mStrResponse = null, mPrechatId = null;
    String prechatId;

    ProgressDialog mPdialog;
    ArrayList<ChatMessageModel> mListChatHistoryMessages;
    private ListView mListMessages;
    private static final String TAG = "ChatHistoryDetailsFragment";
    private TextView mTxtRecordNotFound;
    private RelativeLayout mWaitingScreenLayout;
    private LinearLayout mChatScreenLayout, mLinearLayout2, mRootProgressbarloading;
    private MessageListAdapter mMessageAdapter;
    ProgressBar mProgressbarloading;
    private View mVRootView;

    public static ChatHistoryDetailsFragment newInstance() {
        return new ChatHistoryDetailsFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        mContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        this.container = container;
        // Records this screen's name on Cus360 so other code can tell which chat fragment is
        // showing.
        Cus360.getInstance().setWhichFragmentIsRunning(getActivity(), "ChatHistoryDetailsFragment");
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("prechatId")) {
                mPrechatId = bundle.getString("prechatId");
            }
        }
        // Created once per view; the fetch task appends to it, so the list starts empty each time
        // the view is built.
        mListChatHistoryMessages = new ArrayList<>();

        // Reuses the live chat layout; the waiting screen and linearLayout2 are hidden below, so
        // only the list, the not-found text and the progress bar can appear.
        View v = inflater.inflate(R.layout.chat_message, null);
        mListMessages = (ListView) v.findViewById(R.id.listMessages);
        mListMessages.setVisibility(View.VISIBLE);
        mWaitingScreenLayout = (RelativeLayout) v.findViewById(R.id.waitingScreenLayout);
        mChatScreenLayout = (LinearLayout) v.findViewById(R.id.chatScreenLayout);
        mLinearLayout2 = (LinearLayout) v.findViewById(R.id.linearLayout2);
        mTxtRecordNotFound = (TextView) v.findViewById(R.id.txtRecordNotFound);
        mWaitingScreenLayout.setVisibility(View.GONE);
        mLinearLayout2.setVisibility(View.GONE);
        mChatScreenLayout.setVisibility(View.VISIBLE);

        mProgressbarloading = (ProgressBar) v.findViewById(R.id.progressbarloading);
        mRootProgressbarloading = (LinearLayout) v.findViewById(R.id.rootProgressbarloading);
        mProgressbarloading.setVisibility(View.VISIBLE);
        mVRootView = v;
        return v;
    }

    @Override
    public void performSubclassWork() {
        super.performSubclassWork();
        CustomizingMessage.setHeaderTitle("ConversationScreenTitle");
        if (Cus360.hasAccessTokenBeenVerifiedSuccesfully(getActivity())) {
            new AsyncTaskFetchChatHistoryDetails().execute();
        }
    }

    class AsyncTaskFetchChatHistoryDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (HomerNetworkApis.isOnline()) {
                // When offline this is skipped and mStrResponse keeps its current value, which is
                // null on a fresh fragment.
                mStrResponse = ApiHelper.fetchChatEventsByPrechatId(getActivity(), mPrechatId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void notUsed) {
            mProgressbarloading.setVisibility(View.GONE);
            mRootProgressbarloading.setVisibility(View.GONE);
            // A null response, whether from being offline or from the API call, hides the list,
            // shows the not-found text and adds a connection alert.
            if (mStrResponse != null) {

                try {
                    JSONObject mResponse = new JSONObject(mStrResponse);
                    if (mResponse.getBoolean("success")) {
                        JSONArray mArrMessages = new JSONArray(mResponse.getString("response"));
                        if (mArrMessages.length() > 0) {
                            for (int i = 0; i < mArrMessages.length(); i++) {
                                JSONObject mMessages = mArrMessages.getJSONObject(i);
                                String mDisplayMsg = mMessages.getString("message");
                                // Messages in the ignore list and chat-transfer confirmations are
                                // dropped from the history.
                                if (AppConstants.getmIgnoreMessagesList().contains(mDisplayMsg)) {
                                    continue;
                                } else if (mDisplayMsg.contains("The request for chat transfer has been")) {
                                    continue;
                                } else if (mDisplayMsg.contains("C360:chat_transfer_request_agent")) {
                                    // A transfer request is rewritten to show only its reason. For
                                    // "C360:chat_transfer_request_agent -|- reason=|=Billing",
                                    // splitting on " -|- " gives "reason=|=Billing", splitting
                                    // that on "=|=" gives "Billing", and the text becomes: Your
                                    // chat has been transferred with reason - "Billing". The pipes
                                    // are escaped because "|" means alternation in a regex. If
                                    // either separator is missing, the index throws and the catch
                                    // replaces the whole history with the not-found text.
                                    String[] mTransferRequest = mDisplayMsg.split(" -\\|- ");
                                    String[] mTransferReason = mTransferRequest[1].split("=\\|=");
                                    mDisplayMsg = "Your chat has been transferred with reason - \"" + mTransferReason[1] + "\"";
                                }
                                ChatMessageModel mChatMessageModel = new ChatMessageModel();
                                // "from", "initiator" and "datetime" are required; a missing key
                                // throws JSONException and hides the entire list, not only that
                                // message.
                                mChatMessageModel.setFrom(mMessages.getString("from"));
                                mChatMessageModel.setMessage(mDisplayMsg);
                                mChatMessageModel.setUserType(mMessages.getString("initiator"));
                                mChatMessageModel.setDatetime(mMessages.getString("datetime"));
                                mListChatHistoryMessages.add(mChatMessageModel);
                            }
                        }

                        // Even a non-empty array can leave this list empty after filtering, and
                        // that case also shows the not-found text.
                        if (mListChatHistoryMessages.size() > 0) {
                            // The adapter also receives the container and the prechat id along
                            // with the filtered messages.
                            mMessageAdapter = new MessageListAdapter(getActivity(), mListChatHistoryMessages, container, mPrechatId);
                            mListMessages.setAdapter(mMessageAdapter);
                        } else {
                            mListMessages.setVisibility(View.GONE);
                            mTxtRecordNotFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mListMessages.setVisibility(View.GONE);
                        mTxtRecordNotFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    mListMessages.setVisibility(View.GONE);
                    mTxtRecordNotFound.setVisibility(View.VISIBLE);
                }
            } else {
                mListMessages.setVisibility(View.GONE);
                mTxtRecordNotFound.setVisibility(View.VISIBLE);
                HomerAlertBoxUtils.getAlertDialogBox(getActivity(), "Please check your internet connection.").show();
            }
        }
    }
}
