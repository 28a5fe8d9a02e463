/*
 * Opens the chat screen and registers itself in Cus360. When mVisitorCurrentScreen is "active", it
 * shows ChatMessageFragment with the running chat's prechat id, jid and message thread; otherwise
 * it shows AutoSaveFormFragment.
 */
package cus360.inapp.chat.app.src;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.ActivityCustomerBase;

/**
 * The SDK's chat start for the host app: a new chat through the pre-chat form, or the running chat
 */
public class ChatFragmentActivity extends ActivityCustomerBase {
    public static final String mStrTagFragChat = "ChatFragment";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus__chat_efl_layout);
        Cus360.mChatFragmentActivity = this;
        Fragment mFragment = AutoSaveFormFragment.newInstance();
        // The constant goes first, so a null mVisitorCurrentScreen, as after "new chat" in the
        // header, falls through to the form.
        if ("active".equals(Cus360.mVisitorCurrentScreen)) {
            Bundle args = new Bundle();
            args.putString("prechatId", Cus360.mPrechatId);
            args.putString("jid", Cus360.mJid);
            args.putLong("messageThread", Cus360.mMessageThread);
            mFragment = new ChatMessageFragment();
            mFragment.setArguments(args);
        }
        // The tag lets PreChatFormFragment find AutoSaveFormFragment later. Because this first
        // fragment is not put on the back stack, Back leaves the activity.
        replaceContainerWithFrag(R.id.cus_efl_layoutToBeReplaced, mFragment, false, mStrTagFragChat);
    }
}
