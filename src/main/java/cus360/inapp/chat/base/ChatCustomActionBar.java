/*
 * Wraps the header views of an SDK activity, looked up by id when the activity starts, and wires
 * its two menus. New chat clears the running-chat marker and starts a fresh ChatFragmentActivity.
 * End chat sends the end-chat protocol message to the agent's jid, drops the XMPP connection and
 * closes the screen. The other methods only set the title, the color and the menus' enabled or
 * shown state.
 */
package cus360.inapp.chat.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.app.src.ChatFragmentActivity;
import cus360.inapp.chat.communication.Connect;
import cus360.inapp.chat.communication.ProcessMessage;

/**
 * The header of the SDK's screens: the title, the "new chat" menu and the active chat's "end chat" menu.
 */
public class ChatCustomActionBar {
    private View mHeader, mNewChat, mEndChat;
    private TextView mTxtTitle;

    /**
     * The activity's layout must already contain all four ids by the time this runs, which
     * ActivityCustomerBase ensures by calling it from onStart.
     */
    public ChatCustomActionBar(final Activity activity) {
        mHeader = activity.findViewById(R.id.cus_header);
        mTxtTitle = (TextView) activity.findViewById(R.id.txtHeaderTitle);
        mNewChat = activity.findViewById(R.id.txtNewChat);
        mEndChat = activity.findViewById(R.id.txtEndChat);
        mNewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chat, not the running one
                Cus360.mVisitorCurrentScreen = null;
                activity.startActivity(new Intent(activity, ChatFragmentActivity.class));
            }
        });
        mEndChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message goes out before the connection closes. The same string is in
                // AppConstants' ignore list, so the history leaves it out.
                ProcessMessage.getInstance().send(Cus360.mJid, "C360:END_CHAT");
                // Uses the static connection that Connect.connect opened.
                Connect.connection.disconnect();
                activity.finish();
            }
        });
    }

    public void setmTitle(String title) {
        mTxtTitle.setText(title);
    }

    public void setBackgroundColor(int color) {
        mHeader.setBackgroundColor(color);
    }

    public void enableDisableNewPrechatSubmission(boolean isEnabled) {
        mNewChat.setEnabled(isEnabled);
    }

    public void showChatMenus(boolean isShown) {
        // GONE rather than INVISIBLE, so the hidden menu takes no space in the header.
        mEndChat.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void enableDisableActiveChatMenus(boolean isEnabled) {
        mEndChat.setEnabled(isEnabled);
    }
}
