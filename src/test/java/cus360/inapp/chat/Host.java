/*
 * Shared base for the Robolectric tests. start launches the ChatServer on the port of the server
 * URL resource, adds the given e-mail as a device account and stores a token through the SDK. The
 * helpers open activities, tap history rows and poll with waitFor until a screen has loaded.
 * Others read header text, alert messages and list rows as strings.
 */
package cus360.inapp.chat;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.inapp.chat.communication.Connect;
import cus360.server.ChatServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host app's part, for the tests and the example: chat server, device account, token, screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * The views read for each history row, in the order rows joins them.
     */
    static final int[] HISTORY_ROW = {R.id.txtMessage, R.id.txtLastConversation, R.id.txtTime};
    static final int[] MESSAGE_ROW = {android.R.id.text1, android.R.id.text2};
    ChatServer server;

    /**
     * Runs after every test, because Cus360 and Connect keep state in static fields that would
     * otherwise carry over to the next test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (Connect.connection != null) {
            Connect.connection.disconnect();
        }
        // Cleared so the next test's ChatFragmentActivity starts with the form, not a running
        // chat.
        Cus360.mVisitorCurrentScreen = null;
    }

    void start(String email) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server listens on the port of cus360_server_url, so the SDK's requests reach it.
        server = new ChatServer("stubs/chats.json", Uri.parse(app.getString(R.string.cus360_server_url)).getPort());
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.example"));
        token("demo-token");
    }

    static void token(String token) {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing first makes the wait below wait for this token, not one left over from an
        // earlier test.
        app.getSharedPreferences("cus360_inapp_chat", Context.MODE_PRIVATE).edit().clear().commit();
        Cus360.getInstance().setmAccessTokenChat(app, token);
        // Waits only until the token is stored, which setmAccessTokenChat does after the server
        // answers, whether or not the check succeeded.
        waitFor(() -> Cus360.getInstance().getmMAccessTokenChat(app).getmStrAccessToken() != null);
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs create, start and resume, so the activity is already showing when it is
        // returned.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static ChatHistoryFragmentActivity startHistory() {
        ChatHistoryFragmentActivity activity = open(ChatHistoryFragmentActivity.class);
        waitForScreen(activity, R.id.listViewChatHistory);
        return activity;
    }

    static void tap(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewChatHistory);
        // Builds a fresh row view for performItemClick, which calls the list's click listener with
        // that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        waitForScreen(activity, R.id.listMessages);
    }

    static void waitForScreen(Activity activity, int viewId) {
        // A screen counts as loaded once its view exists and the progress bar is GONE.
        waitFor(() -> activity.findViewById(viewId) != null
                && activity.findViewById(R.id.progressbarloading).getVisibility() == View.GONE);
    }

    static void waitForChat(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.editMessage) != null && activity.findViewById(R.id.editMessage).isShown());
    }

    static void waitFor(BooleanSupplier done) {
        // At most 200 rounds of running the main looper and sleeping 50 ms, about 10 s in all. On
        // timeout it just returns, and the assertion that follows fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Runs queued main-thread work, such as posts from background threads, which
            // Robolectric otherwise holds back.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(50_000_000);
        }
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cus_efl_layoutToBeReplaced);
    }

    static View shownView(FragmentActivity activity) {
        // The first child of the shown fragment's root view.
        return ((ViewGroup) shown(activity).getView()).getChildAt(0);
    }

    static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    static String text(Activity activity, int viewId) {
        TextView view = activity.findViewById(viewId);
        // A view that is not VISIBLE reads as "(hidden)", so tests can tell a hidden view from
        // empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    static List<String> rows(ListView list, int... viewIds) {
        List<String> rows = new ArrayList<>();
        // A list without an adapter gives an empty result. Each row's views are read in viewIds
        // order and joined with " | ", so "Hello", "" and a time give "Hello |  | <time>".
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
