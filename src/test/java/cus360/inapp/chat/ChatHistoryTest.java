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
import cus360.server.ChatServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    private ChatServer server;
    private ChatHistoryFragmentActivity activity;

    private void start(String email) throws Exception {
        server = Host.start(email);
        activity = Host.startHistory();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listShowsTheChatsOfTheDeviceAccount() throws Exception {
        start("ann@example.com");
        assertEquals("Chat History", Host.text(activity, R.id.txtHeaderTitle));
        assertEquals(asList("Invoice question | You - Why is my invoice higher than... | 2026-12-01 10:00",
                "Where is my parcel? |  | 2026-12-03 16:20"),
                Host.rows(activity.findViewById(R.id.listViewChatHistory), Host.HISTORY_ROW));
    }

    @Test
    public void listWithoutChatsOrNetworkSaysSo() throws Exception {
        start("carol@example.com");
        assertEquals("record not found", Host.text(activity, R.id.txtRecordNotFound));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Host.startHistory();
        assertEquals("Please check your internet connection.", Host.text(activity, R.id.txtRecordNotFound));
        assertEquals("Please check your internet connection.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lastMessageIsCutMarkedAsOwnOrBlanked() {
        String[] lastMessages = {"agent", "Thirty-two characters long, yes.", "customer", "Pre chat form message",
                "customer", "C360:END_CHAT", "customer", "Thirty-three characters long, yes"};
        ArrayList<ChatHistoryModel> chats = new ArrayList<>();
        for (int i = 0; i < lastMessages.length; i += 2) {
            ChatHistoryModel chat = new ChatHistoryModel();
            chat.setLastMessageFrom(lastMessages[i]);
            chat.setLastMessage(lastMessages[i + 1]);
            chats.add(chat);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ChatHistoryListAdapter(RuntimeEnvironment.getApplication(), chats));
        assertEquals(asList("Thirty-two characters long, yes.", "", "", "You - Thirty-three characters long,..."),
                Host.rows(list, R.id.txtLastConversation));
    }

    @Test
    public void tapShowsTheChatsMessagesWithoutProtocolMessages() throws Exception {
        start("ann@example.com");
        Host.tap(activity, 1);
        assertEquals("Conversation", Host.text(activity, R.id.txtHeaderTitle));
        assertEquals(asList("Pre chat form message | Ann - 2026-12-03 16:20",
                "Your chat has been transferred with reason - \"Delivery team\" | Maya - 2026-12-03 16:21",
                "Hi Ann, it arrives tomorrow. | Leo - 2026-12-03 16:23"),
                Host.rows(activity.findViewById(R.id.listMessages), Host.MESSAGE_ROW));
    }

    @Test
    public void chatWithOnlyProtocolMessagesShowsRecordNotFound() throws Exception {
        start("bob@example.com");
        Host.tap(activity, 0);
        assertEquals("record not found", Host.text(activity, R.id.txtRecordNotFound));
    }

    @Test
    public void backReturnsFromTheChatToTheList() throws Exception {
        start("ann@example.com");
        Host.tap(activity, 0);
        activity.onBackPressed();
        Host.waitForScreen(activity, R.id.listViewChatHistory);
        assertEquals("Chat History", Host.text(activity, R.id.txtHeaderTitle));
        assertEquals(2, Host.rows(activity.findViewById(R.id.listViewChatHistory)).size());
    }
}
