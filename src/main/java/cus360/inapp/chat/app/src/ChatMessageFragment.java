package cus360.inapp.chat.app.src;

import cus360.inapp.chat.base.FragmentCustomerBase;

/**
 * Completed by the new-chat and live-chat issues
 */
public class ChatMessageFragment extends FragmentCustomerBase {
}
