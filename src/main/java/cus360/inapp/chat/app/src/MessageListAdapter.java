/*
 * Shows each ChatMessageModel in Android's two-line list item, with the message text above and the
 * sender and time below.
 */
package cus360.inapp.chat.app.src;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cus360.inapp.chat.model.ChatMessageModel;

import java.util.ArrayList;

/**
 * The messages of a chat: each with who sent it and when
 */
public class MessageListAdapter extends ArrayAdapter<ChatMessageModel> {

    public MessageListAdapter(Context context, ArrayList<ChatMessageModel> messages, ViewGroup container, String prechatId) {
        // text1 is the field the base class fills, so super.getView works with the two-line
        // layout; getView below then sets both lines itself.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = super.getView(position, convertView, parent);
        ChatMessageModel mChatMessageModel = getItem(position);
        ((TextView) vi.findViewById(android.R.id.text1)).setText(mChatMessageModel.getMessage());
        ((TextView) vi.findViewById(android.R.id.text2)).setText(mChatMessageModel.getFrom() + " - " + mChatMessageModel.getDatetime());
        return vi;
    }
}
