/*
 * Walks the host's path through the SDK and prints each screen: the history list, a chat's
 * messages, Back to the list, then the chat screen and the list again. Nothing is asserted; the
 * waits pace the steps, and the printed rows show what each screen holds.
 */
package cus360.inapp.chat;

import android.widget.ListView;

import cus360.inapp.chat.app.src.ChatFragmentActivity;
import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;

import org.junit.Test;

/**
 * The SDK in its host, under Robolectric: the host app's part only. Run: mvn -q test -Dtest=HostExample
 */
public class HostExample extends Host {
    @Test
    public void run() throws Exception {
        start("ann@example.com");
        ChatHistoryFragmentActivity history = startHistory();
        show("Chat history", history, R.id.listViewChatHistory, HISTORY_ROW);
        tap(history, 1);
        show("Chat details", history, R.id.listMessages, MESSAGE_ROW);
        history.onBackPressed();
        waitForScreen(history, R.id.listViewChatHistory);
        show("Back to the list", history, R.id.listViewChatHistory, HISTORY_ROW);

        // Opens the chat screen directly. waitForChat waits until the message input is shown, and
        // the printed arguments belong to the fragment in the container.
        ChatFragmentActivity chat = open(ChatFragmentActivity.class);
        waitForChat(chat);
        System.out.println("== Live chat: header \"" + text(chat, R.id.txtHeaderTitle) + "\", " + shown(chat).getArguments());
        show("Chat history", startHistory(), R.id.listViewChatHistory, HISTORY_ROW);
    }

    /**
     * Prints the header title, then each row indented, read with the same helper the tests use.
     */
    private static void show(String step, ChatHistoryFragmentActivity activity, int listId, int[] rowViewIds) {
        System.out.println("== " + step + ": header \"" + text(activity, R.id.txtHeaderTitle) + "\"");
        for (String row : rows((ListView) activity.findViewById(listId), rowViewIds)) {
            System.out.println("   " + row);
        }
    }
}
