/*
 * Builds each URL by appending a path with URL-encoded query values to the server base string. The
 * fetches and the token check use GET, savePrechatForm posts a form, and each reads the whole body
 * as one UTF-8 string. savePrechatForm also reads the stored access token through Cus360, so
 * setmAccessTokenChat must have stored it first.
 */
package cus360.inapp.chat.base.HomerLibs;

import android.content.Context;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Calls to the Cus360 chat server, whose address is the string resource cus360_server_url.
 * Each returns the server's answer text, or null when no answer came.
 */
public class ApiHelper {

    public static String verifyAccessToken(Context context, String accessToken) {
        return request(context, "verify_token?access_token=" + encode(accessToken), null);
    }

    public static String fetchChatHistory(Context context, String email) {
        return request(context, "chat_history?email=" + encode(email), null);
    }

    public static String fetchChatEventsByPrechatId(Context context, String prechatId) {
        return request(context, "chat_events?prechat_id=" + encode(prechatId), null);
    }

    public static String fetchPrechatForm(Context context, String accessToken) {
        return request(context, "prechat_form?access_token=" + encode(accessToken), null);
    }

    public static String savePrechatForm(Context context, HashMap<String, String> answers, long messageThread) {
        // The body is message_thread, then access_token, then each answer as encoded key=value,
        // all joined by '&'. With thread 5 and answer queId_7=Hi it reads
        // message_thread=5&access_token=<token>&queId_7=Hi.
        StringBuilder mForm = new StringBuilder("message_thread=" + messageThread + "&access_token="
                + encode(Cus360.getInstance().getmMAccessTokenChat(context).getmStrAccessToken()));
        // An empty answer map sends only the thread and the token.
        for (Map.Entry<String, String> mAnswer : answers.entrySet()) {
            mForm.append('&').append(encode(mAnswer.getKey())).append('=').append(encode(mAnswer.getValue()));
        }
        return request(context, "save_prechat_form", mForm.toString());
    }

    private static String request(Context context, String path, String postForm) {
        try {
            HttpURLConnection mConnection = (HttpURLConnection) new URL(
                    context.getString(R.string.cus360_server_url) + path).openConnection();
            // A non-null form turns the request into a POST by enabling output; without one the
            // request stays a GET.
            if (postForm != null) {
                mConnection.setDoOutput(true);
                mConnection.getOutputStream().write(postForm.getBytes("UTF-8"));
            }
            // The \A delimiter matches only the start of the input, so next() returns the whole
            // body. An empty body gives "" rather than null, so callers can tell an empty answer
            // from a failed one.
            Scanner mScanner = new Scanner(mConnection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return mScanner.hasNext() ? mScanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            // A null value throws inside encode and comes back as an empty string, so the
            // parameter is sent empty.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
