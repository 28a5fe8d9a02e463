/*
 * Keeps the SDK's shared state in static fields that the chat screens read and write, plus one
 * lazily created instance that stores the access token and screen flags in the private preferences
 * file "cus360_inapp_chat". setmAccessTokenChat checks the token on a background thread, keeps the
 * branding from the server's answer in memory, and only then writes the token and the result.
 * Until that thread finishes, hasAccessTokenBeenVerifiedSuccesfully, getmMAccessTokenChat and
 * applyChatBranding still see the old state. Screen titles and status texts are fixed English
 * strings.
 */
package cus360.inapp.chat.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.customer360coresdk.app.ModelAccessToken;

import cus360.inapp.chat.app.src.ChatHistoryListAdapter;
import cus360.inapp.chat.base.ChatCustomActionBar;
import cus360.inapp.chat.base.HomerLibs.ApiHelper;
import cus360.inapp.chat.model.ChatBranding;

import java.util.Random;

import org.json.JSONObject;

// The SDK's entry point for the host app, and the state that its screens share
public class Cus360 {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so two threads cannot
     * create two instances.
     */
    private static Cus360 mInstance;
    public static FragmentActivity mChatFragmentActivity;
    public static ChatCustomActionBar mChatCustomActionBar;
    public static ChatHistoryListAdapter mChatHistoryListAdapter;
    public static TextView mTextViewReplyCountInChatHistoryListFirstItem;
    public static int mUnreadReplyCount = 0;
    public static String mPrechatId, mJid, mVisitorCurrentScreen;
    public static long mMessageThread, uniqueChatMessageThreadForSession;
    public static ViewGroup mContainer;
    private static ChatBranding mChatBranding;
    private String mActivityName;
    // The user's name, e-mail and message for the pre-chat form: null, the device account stands in for them
    private String mUserName, mUserEmail, mUserFeedback;

    private Cus360() {
    }

    public static synchronized Cus360 getInstance() {
        if (mInstance == null) {
            mInstance = new Cus360();
        }
        return mInstance;
    }

    /**
     * Every setting lives in this one file, and the tests clear it under the same name.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cus360_inapp_chat", Context.MODE_PRIVATE);
    }

    // The host app's access token: the chat server verifies it and answers with the chat branding
    public void setmAccessTokenChat(final Context context, final String accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false when the request fails or the answer is not JSON or has no "success"
                // key, so a failed check is stored as unverified.
                boolean isVerified = false;
                try {
                    JSONObject mResponse = new JSONObject(ApiHelper.verifyAccessToken(context, accessToken));
                    isVerified = mResponse.getBoolean("success");
                    if (isVerified) {
                        mChatBranding = new ChatBranding(mResponse.getJSONObject("response"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The token is written even when the check failed, so getmMAccessTokenChat returns
                // it either way. commit writes synchronously on this worker thread, so the
                // preferences change only after the server has answered.
                getPreferences(context).edit().putString("accessToken", accessToken)
                        .putBoolean("isAccessTokenVerified", isVerified).commit();
            }
        }).start();
    }

    public static boolean hasAccessTokenBeenVerifiedSuccesfully(Context context) {
        return getPreferences(context).getBoolean("isAccessTokenVerified", false);
    }

    public ModelAccessToken getmMAccessTokenChat(Context context) {
        // The stored token is null until the checking thread has written it, and the tests poll
        // for exactly that.
        return new ModelAccessToken(getPreferences(context).getString("accessToken", null));
    }

    public static ChatBranding getChatBranding() {
        return mChatBranding;
    }

    public static void applyChatBranding() {
        // Does nothing before a successful check. mChatCustomActionBar must already be set by an
        // SDK activity's onStart, and parseColor throws on a header color it cannot read.
        if (mChatBranding != null) {
            mChatCustomActionBar.setBackgroundColor(Color.parseColor(mChatBranding.getHeaderColor()));
        }
    }

    public static long getRandomMessageThread() {
        // nextInt gives 0 to Integer.MAX_VALUE - 1, so the result runs from 1 to Integer.MAX_VALUE
        // and is never zero; a draw of 0 becomes 1.
        return 1 + new Random().nextInt(Integer.MAX_VALUE);
    }

    public static void loadFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        // The swap goes on the back stack, so Back returns to the fragment it replaced.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commit();
    }

    public void setIsChatHistoryListUpdate(Context context, boolean isUpdate) {
        getPreferences(context).edit().putBoolean("isChatHistoryListUpdate", isUpdate).commit();
    }

    public boolean getIsChatHistoryListUpdate(Context context) {
        // Defaults to true, so the history list counts as needing an update until something sets
        // it to false.
        return getPreferences(context).getBoolean("isChatHistoryListUpdate", true);
    }

    public void setWhichFragmentIsRunning(Context context, String fragmentTag) {
        getPreferences(context).edit().putString("whichFragmentIsRunning", fragmentTag).commit();
    }

    public void setmActivityName(String activityName) {
        mActivityName = activityName;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmUserEmail() {
        return mUserEmail;
    }

    public String getmUserFeedback() {
        return mUserFeedback;
    }

    public String getmListScreenTitle() {
        return "Chat History";
    }

    public String getmConversationScreenTitle() {
        return "Conversation";
    }

    public String getmThankYouScreenTitle() {
        return "Thank You";
    }

    public String getmOnlineMessage() {
        return "We are online";
    }

    public String getmOfflineMessage() {
        return "We are offline";
    }
}
