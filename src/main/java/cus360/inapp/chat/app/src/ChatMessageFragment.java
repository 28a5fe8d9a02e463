package cus360.inapp.chat.app.src;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.CustomizingMessage;
import cus360.inapp.chat.communication.Connect;
import cus360.inapp.chat.communication.ProcessMessage;
import cus360.inapp.chat.model.ChatMessageModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

// The live chat with the agent over XMPP; the running chat's messages stay while its screen is closed
public class ChatMessageFragment extends FragmentCustomerBase implements PacketListener {
    /**
     * Static, so the running chat's messages outlive the fragment. They are cleared only when a
     * different message thread opens.
     */
    private static ArrayList<ChatMessageModel> mMessages = new ArrayList<>();
    /**
     * The adapter of the newest view. addMessage updates this one.
     */
    private static MessageListAdapter mMessageAdapter;
    /**
     * True between onResume and onPause. Replies that arrive at other times are counted as unread.
     */
    private static boolean mIsShowing;
    private View mVRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String mJid = getArguments().getString("jid");
        // A new thread clears the earlier chat's messages. Reopening the same thread keeps them.
        if (getArguments().getLong("messageThread") != Cus360.uniqueChatMessageThreadForSession) {
            Cus360.uniqueChatMessageThreadForSession = getArguments().getLong("messageThread");
            mMessages.clear();
        }
        mVRootView = inflater.inflate(R.layout.chat_message, null);
        mVRootView.findViewById(R.id.rootProgressbarloading).setVisibility(View.GONE);
        mMessageAdapter = new MessageListAdapter(getActivity(), mMessages, container, getArguments().getString("prechatId"));
        ((ListView) mVRootView.findViewById(R.id.listMessages)).setAdapter(mMessageAdapter);
        final EditText mInput = (EditText) mVRootView.findViewById(R.id.editMessage);
        mVRootView.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is sent and shown as well.
                ProcessMessage.getInstance().send(mJid, mInput.getText().toString());
                // Own messages go under "You", which addMessage never counts as unread.
                addMessage("You", mInput.getText().toString());
                mInput.setText("");
            }
        });
        return mVRootView;
    }

    @Override
    public void performSubclassWork() {
        super.performSubclassWork();
        // Needs branding. getChatBranding is null until a token has been verified in this process.
        CustomizingMessage.setHeaderTitle(Cus360.getChatBranding().getWidgetStatus());
        Cus360.mChatCustomActionBar.showChatMenus(true);
        // Shows the waiting screen first, then again after the connect attempt ends.
        showChatScreen();
        // Only a missing or dropped connection is rebuilt, and only then is this fragment added as
        // listener.
        if (Connect.connection == null || !Connect.connection.isConnected()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // A failed connect leaves the waiting screen shown.
                        Connect.connect(getActivity());
                        // Only chat-type messages reach processPacket.
                        Connect.connection.addPacketListener(ChatMessageFragment.this, new MessageTypeFilter(Message.Type.chat));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void notUsed) {
                    showChatScreen();
                }
            }.execute();
        }
    }

    private void showChatScreen() {
        // Authenticated, not just connected: the anonymous login must have finished.
        boolean isConnected = Connect.connection != null && Connect.connection.isAuthenticated();
        mVRootView.findViewById(R.id.waitingScreenLayout).setVisibility(isConnected ? View.GONE : View.VISIBLE);
        mVRootView.findViewById(R.id.chatScreenLayout).setVisibility(isConnected ? View.VISIBLE : View.GONE);
        Cus360.mChatCustomActionBar.enableDisableActiveChatMenus(isConnected);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsShowing = true;
        // Opening the chat clears the unread count.
        Cus360.mUnreadReplyCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsShowing = false;
    }

    @Override
    public void processPacket(Packet packet) {
        Message msg = (Message) packet;
        // Only messages from the chat's bare address, any resource, that carry a body are shown.
        // They appear under the sender's user name.
        if (StringUtils.parseBareAddress(msg.getFrom()).equals(Cus360.mJid) && msg.getBody() != null) {
            addMessage(StringUtils.parseName(msg.getFrom()), msg.getBody());
        }
    }

    // A reply while the chat screen is not showing is counted for the chat history's row
    private static void addMessage(final String from, final String message) {
        // Packets arrive on the connection's thread. The shared list and the adapter are changed
        // only on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatMessageModel mChatMessageModel = new ChatMessageModel();
                mChatMessageModel.setFrom(from);
                mChatMessageModel.setMessage(message);
                // Arrival time on this device, in its time zone, to the minute.
                mChatMessageModel.setDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                mMessages.add(mChatMessageModel);
                mMessageAdapter.notifyDataSetChanged();
                if (!mIsShowing && !from.equals("You")) {
                    Cus360.mUnreadReplyCount++;
                    // The history row's badge is set only while that view exists. Otherwise just
                    // the count grows.
                    if (Cus360.mTextViewReplyCountInChatHistoryListFirstItem != null) {
                        Cus360.mTextViewReplyCountInChatHistoryListFirstItem.setText(Cus360.mUnreadReplyCount + "");
                        Cus360.mTextViewReplyCountInChatHistoryListFirstItem.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
