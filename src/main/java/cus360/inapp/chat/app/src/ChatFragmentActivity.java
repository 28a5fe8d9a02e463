package cus360.inapp.chat.app.src;

import cus360.inapp.chat.base.ActivityCustomerBase;

/**
 * The SDK's chat start for the host app (completed by the new-chat issue)
 */
public class ChatFragmentActivity extends ActivityCustomerBase {
}
