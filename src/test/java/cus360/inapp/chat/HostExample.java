package cus360.inapp.chat;

import android.widget.ListView;

import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK in its host, under Robolectric: the host app's part only. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        ChatServer server = Host.start("ann@example.com");
        ChatHistoryFragmentActivity activity = Host.startHistory();
        show("Chat history", activity, R.id.listViewChatHistory, Host.HISTORY_ROW);
        Host.tap(activity, 1);
        show("Chat details", activity, R.id.listMessages, Host.MESSAGE_ROW);
        activity.onBackPressed();
        Host.waitForScreen(activity, R.id.listViewChatHistory);
        show("Back to the list", activity, R.id.listViewChatHistory, Host.HISTORY_ROW);
        server.stop();
    }

    private static void show(String step, ChatHistoryFragmentActivity activity, int listId, int[] rowViewIds) {
        System.out.println("== " + step + ": header \"" + Host.text(activity, R.id.txtHeaderTitle) + "\"");
        for (String row : Host.rows((ListView) activity.findViewById(listId), rowViewIds)) {
            System.out.println("   " + row);
        }
    }
}
