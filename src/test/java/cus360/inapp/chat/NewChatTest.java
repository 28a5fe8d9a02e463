/*
 * Tests how opening the chat ends, depending on the test server's JSON data (`server.data`) and
 * the token. Before a start, a test edits that data to steer the outcome. A banned e-mail or an
 * offline widget leads to `ThankYouFragment`, and a missing "banned" list leads to the save-error
 * alert. An extra phone question leads to `PreChatFormFragment`, while an unknown token, an
 * unreadable form or a stopped server leads to the failed text. Each test calls `start` with the
 * visitor's e-mail first.
 */
package cus360.inapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.app.src.ChatFragmentActivity;
import cus360.inapp.chat.app.src.ChatHistoryFragmentActivity;
import cus360.inapp.chat.app.src.PreChatFormFragment;
import cus360.inapp.chat.app.src.ThankYouFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NewChatTest extends Host {
    private static final String SAVE_ERROR = "Error while saving form. Please try again.";
    private ChatFragmentActivity activity;

    /**
     * Opens the chat activity and waits until the shown fragment is of the given class. It is used
     * for screens other than the chat itself.
     */
    private void startChat(Class<?> expectedScreen) {
        activity = open(ChatFragmentActivity.class);
        waitFor(() -> expectedScreen.isInstance(shown(activity)));
    }

    private void assertChatOpened() {
        waitForChat(activity);
        Bundle args = shown(activity).getArguments();
        // Joins the three fragment arguments into one string, so a single assert compares them
        // with `Cus360`'s `mPrechatId`, the agent jid and `mMessageThread`.
        assertEquals(Cus360.mPrechatId + " agent@localhost " + Cus360.mMessageThread,
                args.getString("prechatId") + " " + args.getString("jid") + " " + args.getLong("messageThread"));
        // `getLong` gives 0 for a missing argument, so the equality above would also hold if no
        // thread were set on either side. This check rules that out.
        assertTrue(Cus360.mMessageThread > 0);
    }

    @Test
    public void newChatInTheHistoryHeaderSavesAShortFormByItselfAndOpensTheChat() throws Exception {
        start("ann@example.com");
        ChatHistoryFragmentActivity history = startHistory();
        history.findViewById(R.id.txtNewChat).performClick();
        // Clicking New chat only records an intent, so the chat activity is built from it here.
        activity = Robolectric.buildActivity(ChatFragmentActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertChatOpened();
        // Row 2 must show the default query and two empty fields. `replaceAll` cuts everything
        // from the first "dddd-" on, so the row's time does not enter the comparison.
        assertEquals("I have an query. Can you help me? |  | ",
                rows(startHistory().findViewById(R.id.listViewChatHistory), HISTORY_ROW).get(2).replaceAll("\\d{4}-.*", ""));
    }

    @Test
    public void bannedUserOrOfflineWidgetGetsTheThankYouScreen() throws Exception {
        start("spam@example.com");
        startChat(ThankYouFragment.class);
        // With this e-mail, the ticket text is expected in place of a chat.
        assertEquals("Sorry, you cannot chat with us. Ticket id: T1003", ((TextView) shownView(activity)).getText().toString());

        // `put` returns `data` itself, so the chain empties the "banned" list and then sets the
        // branding's `widget_status` to offline.
        server.data.put("banned", new JSONArray()).getJSONObject("branding").put("widget_status", "offline");
        token("demo-token");
        startChat(ThankYouFragment.class);
        assertEquals("Thank you! We will get back to you soon. Ticket id: T1003", ((TextView) shownView(activity)).getText().toString());
        assertEquals("Thank You", text(activity, R.id.txtHeaderTitle));
    }

    @Test
    public void shortFormSaveThatTheServerFailsSaysSo() throws Exception {
        start("ann@example.com");
        // Without a "banned" list, the form save that opening the chat triggers is expected to
        // fail with `SAVE_ERROR`.
        server.data.remove("banned");
        activity = open(ChatFragmentActivity.class);
        waitFor(() -> SAVE_ERROR.equals(alert()));
        assertEquals(SAVE_ERROR, alert());
    }

    @Test
    public void longerFormIsFilledInAndSent() throws Exception {
        start("ann@example.com");
        // A fourth question, of type chat_phone, makes the long form appear instead of a save
        // without the user.
        server.data.getJSONArray("form").put(new JSONObject().put("question_id", "4").put("type", "chat_phone").put("question", "Phone"));
        startChat(PreChatFormFragment.class);
        ViewGroup form = (ViewGroup) shownView(activity);
        // The `EditText`s are the odd children 1, 3, 5 and 7, and child 8 is the send button. The
        // phone answer is left empty, so the first send must fail.
        String[] answers = {"Ann", "ann@example.com", "Where is my parcel?", ""};
        for (int i = 0; i < answers.length; i++) {
            ((EditText) form.getChildAt(2 * i + 1)).setText(answers[i]);
        }
        form.getChildAt(8).performClick();
        waitFor(() -> SAVE_ERROR.equals(alert()));
        assertEquals(SAVE_ERROR, alert());

        ((EditText) form.getChildAt(7)).setText("555 0100");
        form.getChildAt(8).performClick();
        assertChatOpened();
    }

    private void assertStartFails() {
        activity = open(ChatFragmentActivity.class);
        // Waits until `text` stops giving "(hidden)" for the failed label.
        waitFor(() -> !text(activity, R.id.txtFailed).equals("(hidden)"));
        assertEquals("Unable to start the chat. Please try again later.", text(activity, R.id.txtFailed));
    }

    @Test
    public void unknownTokenUnreadableFormOrNoServerShowsTheFailedText() throws Exception {
        start("ann@example.com");
        // The three causes run in turn. The token is put back before the second one, and the
        // server is stopped last because nothing answers after that.
        token("unknown-token");
        assertStartFails();
        token("demo-token");
        server.data.put("form", "none");
        assertStartFails();
        server.stop();
        assertStartFails();
    }
}
