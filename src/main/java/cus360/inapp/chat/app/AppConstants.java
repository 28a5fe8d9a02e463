package cus360.inapp.chat.app;

import java.util.ArrayList;
import java.util.Arrays;

public class AppConstants {
    /**
     * Protocol messages of the SDK that the chat history never shows
     */
    private static final ArrayList<String> mIgnoreMessagesList = new ArrayList<>(Arrays.asList("C360:END_CHAT"));

    /**
     * The list itself is returned, so a caller's change reaches every later reader.
     */
    public static ArrayList<String> getmIgnoreMessagesList() {
        return mIgnoreMessagesList;
    }
}
