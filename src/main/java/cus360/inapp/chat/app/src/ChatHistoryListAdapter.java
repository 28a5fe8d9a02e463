package cus360.inapp.chat.app.src;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cus360.inapp.chat.R;
import cus360.inapp.chat.app.Cus360;
import cus360.inapp.chat.communication.Connect;
import cus360.inapp.chat.model.ChatHistoryModel;

import java.util.ArrayList;

/**
 * Binds the list it is given directly, so items the fragment adds to that list appear after
 * notifyDataSetChanged.
 */
public class ChatHistoryListAdapter extends BaseAdapter {
    private ArrayList<ChatHistoryModel> messages;
    private Context mContext;
    private LayoutInflater inflater;
    private static final String TAG="ChatHistoryListAdapter";
    public ChatHistoryListAdapter(Context context, ArrayList<ChatHistoryModel> messages) {
        mContext = context;
        this.messages = messages;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatHistoryModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; clicks read the item through getItemAtPosition, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder = null;
        if (vi == null) {
            vi = inflater.inflate(R.layout.chat_history_adapter, parent, false);
            holder = new ViewHolder();
            holder.mTxtMessage = (TextView) vi.findViewById(R.id.txtMessage);
            holder.mTxtTime = (TextView) vi.findViewById(R.id.txtTime);
            holder.mReplyCount = (TextView) vi.findViewById(R.id.replyCount);
            holder.mReplyCountParent = (RelativeLayout) vi.findViewById(R.id.replyCountParent);
            holder.mTxtLastConversation = (TextView) vi.findViewById(R.id.txtLastConversation);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        ChatHistoryModel mChatHistoryModel = getItem(position);
        // Only the row for the live chat shows the reply badge, and its count view is kept on
        // Cus360. Rows are recycled, so the else branch must hide both badge views.
        if (Connect.connection != null && Connect.connection.isConnected() && Cus360.mPrechatId != null && Cus360.mPrechatId.equals(mChatHistoryModel.getId())) {
            Cus360.mTextViewReplyCountInChatHistoryListFirstItem = holder.mReplyCount;
            holder.mReplyCountParent.setVisibility(View.VISIBLE);
            // A zero count hides the number but leaves its parent visible.
            if (Cus360.mUnreadReplyCount == 0) {
                holder.mReplyCount.setVisibility(View.GONE);
            } else {
                holder.mReplyCount.setVisibility(View.VISIBLE);
                holder.mReplyCount.setText(Cus360.mUnreadReplyCount + "");
            }
        } else {
            holder.mReplyCountParent.setVisibility(View.GONE);
            holder.mReplyCount.setVisibility(View.GONE);
        }

        holder.mTxtMessage.setText(mChatHistoryModel.getMessage());
        holder.mTxtTime.setText(mChatHistoryModel.getTime());
        String mLastMessage = mChatHistoryModel.getLastMessage();
        // Keeps the text at 32 characters at most: a 40-character message becomes its first 29
        // characters plus "...". Exactly 32 is kept whole.
        if (mLastMessage.length() > 32) {
            mLastMessage = mChatHistoryModel.getLastMessage().substring(0, 29) + "...";
        }

        // The check sees the truncated text, so in a long message a marker must fall within its
        // first 29 characters.
        if (mLastMessage.contains("Pre chat form message") || mLastMessage.contains("C360:END_CHAT")) {
            mLastMessage = "";
        } else {
            if (mChatHistoryModel.getLastMessageFrom().equals("customer")) {
                //We are setting half font light gray because we have to display 'You -' string also
                mLastMessage = "<font color=\"#606060\">You</font> - " + mLastMessage;
            }
        }
        // fromHtml renders the font tag, and it also parses any markup inside the message itself.
        holder.mTxtLastConversation.setText(Html.fromHtml(mLastMessage));
        return vi;
    }

    static class ViewHolder {
        TextView mTxtMessage;
        TextView mTxtTime;
        TextView mReplyCount;
        TextView mTxtLastConversation;
        RelativeLayout mReplyCountParent;
    }
}
