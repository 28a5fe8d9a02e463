package cus360.inapp.chat.app.src;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.customer360coresdk.base.HomerLibs.ConsumerEmailFetcher;
import com.customer360coresdk.base.HomerLibs.HomerAlertBoxUtils;
import com.customer360coresdk.base.HomerLibs.HomerNetworkApis;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.ApiHelper;
import cus360.inapp.chat.base.HomerLibs.CustomizingMessage;
import cus360.inapp.chat.communication.Connect;
import cus360.inapp.chat.model.ChatHistoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the visitor's chat history off the main thread, then shows it as a list, a "not found"
 * message or a connection message.
 */
public class ChatHistoryFragment extends FragmentCustomerBase {
    private static final String TAG = "ChatHistoryFragment";
    private View mVRootView;
    public static ChatHistoryFragment newInstance() {

        return new ChatHistoryFragment();
    }
    private FragmentActivity mContext;
    @Override
    public void onAttach(Activity activity) {
        mContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }
    private ViewGroup container = null;
    LinearLayout mLinearLayout = null;

    private String mStrResponse = null;
    String prechatId;
    ProgressDialog mPdialog;
    ProgressBar mProgressbarloading;
    ArrayList<ChatHistoryModel> mListChatHistoryMessages;
    private ListView mListMessages;
    private TextView mTxtRecordNotFound;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Kept so a tapped item can load the details fragment into this same container.
        this.container = container;
        // A fresh list per view; the fetch appends to it and the adapter is built on this same
        // list.
        mListChatHistoryMessages = new ArrayList<ChatHistoryModel>();
        View v = inflater.inflate(R.layout.chat_history_form, null);
        mListMessages = (ListView) v.findViewById(R.id.listViewChatHistory);
        mTxtRecordNotFound = (TextView) v.findViewById(R.id.txtRecordNotFound);
        mProgressbarloading = (ProgressBar) v.findViewById(R.id.progressbarloading);
        // Stays visible until onPostExecute hides it, whatever the outcome.
        mProgressbarloading.setVisibility(View.VISIBLE);

        mVRootView = v;
        Log.d(TAG, "onCreateView");
        return v;
    }
    /**
     * Fragment related work are to be done here
     */
    @Override
    public void performSubclassWork() {
        super.performSubclassWork();
        CustomizingMessage.setHeaderTitle("ListScreenTitle");

        // Starts a new fetch on every call.
        new AsyncTaskFetchChatHistory().execute();
        /**
         *Applying the branding
         */
        Cus360.applyChatBranding();
    }
    class AsyncTaskFetchChatHistory extends AsyncTask<Void,Void,Void> {
        protected void onPreExecute(){

        }
        @Override
        protected Void doInBackground(Void... params) {
            //Fetch chat history only if a network connection is available
            if (HomerNetworkApis.checkInternetConnection(Cus360.mChatFragmentActivity)){
                mStrResponse = ApiHelper.fetchChatHistory(mContext,
                        ConsumerEmailFetcher.getEmail(mContext));
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void result){
            // Hidden first so it never stays on screen after a parse error is caught below.
            mProgressbarloading.setVisibility(View.GONE);

            Cus360.mChatCustomActionBar.enableDisableNewPrechatSubmission(true);
            if (mStrResponse != null) {
                try {
                    // A malformed body or missing key lands in the catch below. Then only the
                    // stack trace is printed and the list and message views keep their current
                    // visibility.
                    JSONObject mResponse = new JSONObject(mStrResponse);
                    if (mResponse.getBoolean("success")) {
                        // "response" holds a JSON array encoded as a string, so it is parsed a
                        // second time.
                        JSONArray mArrMessages = new JSONArray(mResponse.getString("response"));
                        if (mArrMessages.length() > 0) {
                            for (int x = 0; x < mArrMessages.length(); x++) {
                                JSONObject mMessages = mArrMessages.getJSONObject(x);
                                ChatHistoryModel mChatHistoryModel = new ChatHistoryModel();
                                // All six keys are required: getString throws on a missing one, so
                                // later items are not read and the adapter is not set.
                                mChatHistoryModel.setId(mMessages.getString("id"));
                                mChatHistoryModel.setName(mMessages.getString("name"));
                                mChatHistoryModel.setMessage(mMessages.getString("message"));
                                mChatHistoryModel.setTime(mMessages.getString("time"));
                                mChatHistoryModel.setLastMessage(mMessages.getString("lastMessage"));
                                mChatHistoryModel.setLastMessageFrom(mMessages.getString("lastMessageFrom"));
                                mListChatHistoryMessages.add(mChatHistoryModel);
                            }

                        }
                        // A successful reply with an empty array ends here too and shows the "not
                        // found" view.
                        if (mListChatHistoryMessages.size() > 0) {
                            // Cleared only once a non-empty list is shown. Later resumes of the
                            // activity then refresh this adapter instead of building a new
                            // fragment.
                            Cus360.getInstance().setIsChatHistoryListUpdate(mContext, false);
                            mListMessages.setVisibility(View.VISIBLE);
                            mTxtRecordNotFound.setVisibility(View.GONE);
                            // Stored on Cus360 so the activity can call notifyDataSetChanged on it
                            // in onResume.
                            Cus360.mChatHistoryListAdapter = new ChatHistoryListAdapter(mContext, mListChatHistoryMessages);
                            mListMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ChatHistoryModel mChatHistoryModel = (ChatHistoryModel) parent.getItemAtPosition(position);
                                    // The tapped chat is the live one only if the connection is up
                                    // and its id matches the current prechat id. That chat reopens
                                    // in ChatFragmentActivity; any other opens its details
                                    // fragment.
                                    if (Connect.connection != null && Connect.connection.isConnected() && Cus360.mPrechatId != null && Cus360.mPrechatId.equals(mChatHistoryModel.getId())) {
                                        Cus360.mVisitorCurrentScreen = "active";
                                        mContext.startActivity(new Intent(mContext, ChatFragmentActivity.class));
                                    } else {
                                        ChatHistoryDetailsFragment mChatHistoryDetailsFragment = new ChatHistoryDetailsFragment();
                                        Bundle args = new Bundle();
                                        args.putString("prechatId", mChatHistoryModel.getId());
                                        mChatHistoryDetailsFragment.setArguments(args);
                                        Cus360.loadFragment(mContext, container.getId(), mChatHistoryDetailsFragment);
                                    }
                                }
                            });
                            mListMessages.setAdapter(Cus360.mChatHistoryListAdapter);
                        } else {
                            mListMessages.setVisibility(View.GONE);
                            mTxtRecordNotFound.setVisibility(View.VISIBLE);

                        }
                    } else {
                        mListMessages.setVisibility(View.GONE);
                        mTxtRecordNotFound.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                mListMessages.setVisibility(View.GONE);
                // A null response means either no connection or a null result from
                // fetchChatHistory; both show this text and an alert.
                mTxtRecordNotFound.setText("Please check your internet connection.");
                mTxtRecordNotFound.setVisibility(View.VISIBLE);
                HomerAlertBoxUtils.getAlertDialogBox(mContext,"Please check your internet connection.").show();
            }

        }
    }

}
