package cus360.inapp.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat branding that the chat server sends when it verifies the access token
 */
public class ChatBranding {
    private String mWidgetStatus, mHeaderColor;

    /**
     * Both keys are required. A missing one throws, and the caller sets no new branding.
     */
    public ChatBranding(JSONObject branding) throws JSONException {
        mWidgetStatus = branding.getString("widget_status");
        mHeaderColor = branding.getString("header_color");
    }

    public String getWidgetStatus() {
        return mWidgetStatus;
    }

    /**
     * A colour string for Color.parseColor in Cus360.applyChatBranding.
     */
    public String getHeaderColor() {
        return mHeaderColor;
    }
}
