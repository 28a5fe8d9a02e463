package cus360.inapp.chat;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.server.ChatServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, for the tests and the host example: the chat server from stubs/, an account on
 * the device, the access token, the SDK's screens started by an Intent, and what they show.
 */
public class Host {
    public static final int[] HISTORY_ROW = {R.id.txtMessage, R.id.txtLastConversation, R.id.txtTime};
    public static final int[] MESSAGE_ROW = {android.R.id.text1, android.R.id.text2};

    public static ChatServer start(String email) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ChatServer server = new ChatServer("stubs/chats.json", Uri.parse(app.getString(R.string.cus360_server_url)).getPort());
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.example"));
        Cus360.getInstance().setmAccessTokenChat(app, "demo-token");
        waitFor(() -> Cus360.getInstance().getmMAccessTokenChat(app).getmStrAccessToken() != null);
        return server;
    }

    public static ChatHistoryFragmentActivity startHistory() {
        ChatHistoryFragmentActivity activity = Robolectric.buildActivity(ChatHistoryFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatHistoryFragmentActivity.class)).setup().get();
        waitForScreen(activity, R.id.listViewChatHistory);
        return activity;
    }

    public static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewChatHistory);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        waitForScreen(activity, R.id.listMessages);
    }

    public static void waitForScreen(Activity activity, int viewId) {
        waitFor(() -> activity.findViewById(viewId) != null
                && activity.findViewById(R.id.progressbarloading).getVisibility() == View.GONE);
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(50_000_000);
        }
    }

    public static String text(Activity activity, int viewId) {
        TextView view = activity.findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    /** Each row of the list as the texts of its views, joined by " | " */
    public static List<String> rows(ListView list, int... viewIds) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<CharSequence> texts = new ArrayList<>();
            for (int viewId : viewIds) {
                texts.add(((TextView) row.findViewById(viewId)).getText());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }
}
