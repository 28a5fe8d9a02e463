/*
 * Drives the chat screen against a live XMPP server, with a second XMPP connection playing the
 * agent. The agent connection puts every chat-type message the app sends into `agentInbox`, and
 * `agentReplies` answers the sender of such a message. `startChat` must run first in each test,
 * because it sets `agent`, `controller` and `chat`, which the helpers and the `@After` disconnect
 * use. The tests cover a message round trip, the end-chat command closing the connection, and
 * replies counted as unread while the chat is paused.
 */
package cus360.inapp.chat;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.app.src.ChatFragmentActivity;
import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.inapp.chat.communication.Connect;
import cus360.inapp.chat.communication.ProcessMessage;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Needs the XMPP server of stubs/start-prosody.sh, with its agent account */
public class LiveChatTest extends Host {
    /**
     * The Smack listener thread fills this queue and the test thread drains it, so `poll` can wait
     * across the two threads.
     */
    private final LinkedBlockingQueue<Message> agentInbox = new LinkedBlockingQueue<>();
    private XMPPConnection agent;
    private ActivityController<ChatFragmentActivity> controller;
    private ChatFragmentActivity chat;

    private void startChat() throws Exception {
        start("ann@example.com");
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        agent = new XMPPConnection(config);
        agent.connect();
        agent.login("agent", "secret", "desk");
        // The listener is added before the activity is built, so no message the chat sends on
        // opening arrives unheard.
        agent.addPacketListener(packet -> agentInbox.add((Message) packet), new MessageTypeFilter(Message.Type.chat));
        // The controller is kept so a test can pause this activity later.
        chat = (controller = Robolectric.buildActivity(ChatFragmentActivity.class).setup()).get();
        waitForChat(chat);
    }

    @After
    public void stopAgent() {
        agent.disconnect();
    }

    /**
     * `poll` gives null after 10 seconds without a message, and `getBody` then throws, failing the
     * test. The thread must equal `Cus360.mMessageThread` as text. The message is returned so the
     * caller can reply to its sender.
     */
    private Message agentGets(String body) throws Exception {
        Message message = agentInbox.poll(10, SECONDS);
        assertEquals(body, message.getBody());
        assertEquals(String.valueOf(Cus360.mMessageThread), message.getThread());
        return message;
    }

    private void agentReplies(Message to, String body) {
        // The reply goes to the visitor's full address taken from the received message, and it
        // sets no thread.
        Message reply = new Message(to.getFrom(), Message.Type.chat);
        reply.setBody(body);
        agent.sendPacket(reply);
    }

    private String messages() {
        // Gives the list rows' text as a list string, such as "[Hello, Hi Ann]".
        return rows(chat.findViewById(R.id.listMessages), android.R.id.text1).toString();
    }

    @Test
    public void visitorAndAgentChatUntilEndChat() throws Exception {
        startChat();
        assertEquals("We are online", text(chat, R.id.txtHeaderTitle));
        assertTrue(Connect.connection.isSecureConnection());
        ((EditText) chat.findViewById(R.id.editMessage)).setText("Hello");
        chat.findViewById(R.id.btnSend).performClick();
        agentReplies(agentGets("Hello"), "Hi Ann");
        // The agent's reply arrives asynchronously, so the test waits for it before the
        // `assertEquals`.
        waitFor(() -> messages().equals("[Hello, Hi Ann]"));
        assertEquals("[Hello, Hi Ann]", messages());

        chat.findViewById(R.id.txtEndChat).performClick();
        // End chat must reach the agent as this command body, and only then is the connection
        // expected to be closed and the activity finishing.
        agentGets("C360:END_CHAT");
        assertFalse(Connect.connection.isConnected());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void rtcNoticeThenHistoryCountsUnseenRepliesAndReopensTheRunningChat() throws Exception {
        startChat();
        // The notice is sent to `Cus360.mJid` and arrives at the agent as a chat message, which
        // the test reuses as the target of both replies.
        ProcessMessage.getInstance().rtcCallDisconnected(Cus360.mJid, "RTC call disconnected");
        Message visitor = agentGets("RTC call disconnected");
        // Replies sent while the chat is paused and the history is shown are expected to count
        // toward `mUnreadReplyCount`.
        controller.pause();
        ChatHistoryFragmentActivity history = startHistory();
        agentReplies(visitor, "Are you there?");
        agentReplies(visitor, "Ann?");
        waitFor(() -> Cus360.mUnreadReplyCount == 2);
        assertEquals("2", Cus360.mTextViewReplyCountInChatHistoryListFirstItem.getText().toString());

        ((ListView) history.findViewById(R.id.listViewChatHistory)).performItemClick(null, 2, 0);
        // Builds the chat from the intent that the item click started. The reopened chat lists
        // only the two replies, not the notice, and the unread count is back to 0.
        chat = Robolectric.buildActivity(ChatFragmentActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("[Are you there?, Ann?]", messages());
        assertEquals(0, Cus360.mUnreadReplyCount);
    }
}
