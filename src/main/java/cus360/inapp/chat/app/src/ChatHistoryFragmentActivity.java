package cus360.inapp.chat.app.src;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.ActivityCustomerBase;

/**
 * Hosts ChatHistoryFragment and records which fragment is showing in Cus360.
 */
public class ChatHistoryFragmentActivity extends ActivityCustomerBase {
    public static final String mStrTagFragChatHistory = "ChatHistoryFragment";
    public static Bundle savedInstanceState;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * The layout has been of the activity is sent to fragment populater
         */
        setContentView(R.layout.cus__chat_efl_layout);
        /**
         *current activity is saved as context to be used in api requests according to need
         */
        Cus360.mChatFragmentActivity = this;
        //Adding this global in application class so that any activity can use it.
        Cus360.getInstance().setIsChatHistoryListUpdate(ChatHistoryFragmentActivity.this, true);
    }

    protected void onResume() {
        super.onResume();
        /**
         * New fragment will be replaced, ad new fragment will be set as current displaying
         * fragment.
         */
        Cus360.getInstance().setWhichFragmentIsRunning(ChatHistoryFragmentActivity.this,
                mStrTagFragChatHistory);
        // The flag stays true until a non-empty list has been shown, so an empty or failed result
        // refetches on every resume.
        if (Cus360.getInstance().getIsChatHistoryListUpdate(ChatHistoryFragmentActivity.this)) {
            replaceContainerWithFrag(R.id.cus_efl_layoutToBeReplaced,
                    ChatHistoryFragment.newInstance(), false, mStrTagFragChatHistory);
        }else {
            if (Cus360.mChatHistoryListAdapter != null && Cus360.mChatHistoryListAdapter.getCount()>0){
                Cus360.mChatHistoryListAdapter.notifyDataSetChanged();
            }
        }
        Cus360.getInstance().setmActivityName("ChatHistoryFragmentActivity");
    }

    /**
     * When the back pressed button is clicked the current running activity or fragment is removed
     */
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Popping the back stack returns to the history list, so the running-fragment tag is set
        // back to it.
        if (fm.getBackStackEntryCount() > 0) {
            Cus360.getInstance().setWhichFragmentIsRunning(ChatHistoryFragmentActivity.this, mStrTagFragChatHistory);
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Marks the chat history screen as destroyed.
     */
    protected void onDestroy(){
        super.onDestroy();
        // Replaces the tag so other screens can tell this one is gone.
        Cus360.getInstance().setWhichFragmentIsRunning(ChatHistoryFragmentActivity.this, "ChatHistoryDestroyed");
    }
}
