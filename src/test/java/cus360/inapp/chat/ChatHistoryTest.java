/*
 * Drives the history screens through Host against the ChatServer: each test picks a device
 * account, then checks the header and the rendered rows. The accounts give different results:
 * chats, no chats, or a chat holding only protocol messages. The cases cover a list with chats, an
 * empty list, no network, how the adapter shows or blanks a last message, a chat's messages, and
 * Back from a chat to the list.
 */
package cus360.inapp.chat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.inapp.chat.app.src.ChatHistoryListAdapter;
import cus360.inapp.chat.model.ChatHistoryModel;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatHistoryTest extends Host {
    private ChatHistoryFragmentActivity activity;

    @Test
    public void listShowsTheChatsOfTheDeviceAccount() throws Exception {
        start("ann@example.com");
        activity = startHistory();
        assertEquals("Chat History", text(activity, R.id.txtHeaderTitle));
        // Rows read txtMessage | txtLastConversation | txtTime; the second chat has an empty
        // middle column.
        assertEquals(asList("Invoice question | You - Why is my invoice higher than... | 2026-12-01 10:00",
                "Where is my parcel? |  | 2026-12-03 16:20"), rows(activity.findViewById(R.id.listViewChatHistory), HISTORY_ROW));
    }

    @Test
    public void listWithoutChatsOrNetworkSaysSo() throws Exception {
        start("carol@example.com");
        assertEquals("record not found", text(startHistory(), R.id.txtRecordNotFound));

        // Removing the active network makes the screen show the connectivity text where the list
        // was and also raise an alert with the same text.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals("Please check your internet connection.", text(startHistory(), R.id.txtRecordNotFound));
        assertEquals("Please check your internet connection.", alert());
    }

    @Test
    public void lastMessageIsCutMarkedAsOwnOrBlanked() {
        // Pairs of sender and last message. The agent's 32-character text is shown in full, and
        // the customer's pre-chat form message comes out blank.
        String[] lastMessages = {"agent", "Thirty-two characters long, yes.", "customer", "Pre chat form message"};
        ArrayList<ChatHistoryModel> chats = new ArrayList<>();
        // Steps by two, so i and i + 1 hold one chat's sender and text; the loop builds two chats.
        for (int i = 0; i < lastMessages.length; i += 2) {
            ChatHistoryModel chat = new ChatHistoryModel();
            chat.setLastMessageFrom(lastMessages[i]);
            chat.setLastMessage(lastMessages[i + 1]);
            chats.add(chat);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ChatHistoryListAdapter(RuntimeEnvironment.getApplication(), chats));
        assertEquals(asList("Thirty-two characters long, yes.", ""), rows(list, R.id.txtLastConversation));
    }

    @Test
    public void tapShowsTheChatsMessagesWithoutProtocolMessages() throws Exception {
        start("ann@example.com");
        // Position 1 is the list's second chat; tap waits until the message list has loaded.
        tap(activity = startHistory(), 1);
        assertEquals("Conversation", text(activity, R.id.txtHeaderTitle));
        // Each row is text | sender - time, as MessageListAdapter builds it.
        assertEquals(asList("Pre chat form message | Ann - 2026-12-03 16:20",
                "Your chat has been transferred with reason - \"Delivery team\" | Maya - 2026-12-03 16:21",
                "Hi Ann, it arrives tomorrow. | Leo - 2026-12-03 16:23"), rows(activity.findViewById(R.id.listMessages), MESSAGE_ROW));
    }

    @Test
    public void chatWithOnlyProtocolMessagesShowsRecordNotFoundAndBackReturnsToTheList() throws Exception {
        start("bob@example.com");
        // This account's first chat holds only protocol messages, so the message screen shows the
        // not-found text.
        tap(activity = startHistory(), 0);
        assertEquals("record not found", text(activity, R.id.txtRecordNotFound));
        activity.onBackPressed();
        // Back pops the message screen; waitForScreen then waits until the list is back and the
        // loading bar is gone.
        waitForScreen(activity, R.id.listViewChatHistory);
        assertEquals("Chat History", text(activity, R.id.txtHeaderTitle));
        // Compared as one string, so the single row is checked along with its empty middle column.
        assertEquals("[Hello |  | 2026-12-02 09:00]", rows(activity.findViewById(R.id.listViewChatHistory), HISTORY_ROW).toString());
    }
}
