/*
 * Shows one line of text built from its arguments: a refusal when "isBanned" is true, otherwise a
 * thank-you, each followed by the ticket id. Once the activity exists, it sets the header title
 * key "ThankYouScreenTitle".
 */
package cus360.inapp.chat.app.src;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cus360.inapp.chat.base.FragmentCustomerBase;
import cus360.inapp.chat.base.HomerLibs.CustomizingMessage;

/**
 * Shown when the pre-chat form was saved while no agent is online, or when the user is banned
 */
public class ThankYouFragment extends FragmentCustomerBase {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView mTxtThankYou = new TextView(getActivity());
        // A missing isBanned reads as false and gives the thank-you text; a missing ticketId is
        // printed as null.
        mTxtThankYou.setText((getArguments().getBoolean("isBanned") ? "Sorry, you cannot chat with us."
                : "Thank you! We will get back to you soon.") + " Ticket id: " + getArguments().getString("ticketId"));
        return mTxtThankYou;
    }

    @Override
    public void performSubclassWork() {
        super.performSubclassWork();
        // Runs from onActivityCreated through FragmentCustomerBase, after the activity's header
        // has been set up in onStart.
        CustomizingMessage.setHeaderTitle("ThankYouScreenTitle");
    }
}
