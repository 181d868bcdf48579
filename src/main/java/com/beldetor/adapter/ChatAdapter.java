/*
 * Feeds a ListView of chat messages, choosing one of two row layouts from each message's type.
 * getItemViewType and getViewTypeCount tell the list which recycled rows can be swapped for one
 * another. This lets getView reuse a row's holder without checking its layout again. Each row
 * shows the message text and its time, formatted by the shared timeFormat.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.MessageType;
import com.beldetor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter{

    /**
     * Prints day, month and year, then 24-hour time with seconds, in the device locale.
     * SimpleDateFormat is not thread-safe, so this one static instance relies on getView running
     * on the UI thread.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * The caller's list is held by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ChatMessage> messages;
    private Context context;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context) {
        super();
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two row layouts, so getItemViewType must return 0 or 1 for ListView's
        // recycler.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = messages.get(position);
        // The enum ordinal is the view type, so the order of the MessageType constants decides
        // each layout's type number. ListView only passes getView a convertView that was built for
        // the same type.
        return msg.getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // declared here (only once) to be able to use in different ways of
        // ViewHolder
        ChatMessage message = messages.get(position);

        View view = null;
        // Because recycling is per type, a non-null convertView here was inflated from
        // chat_user1_item and its tag is a SelfHolder.
        if (message.getType() == MessageType.SELF) {

            SelfHolder holder;
            if (convertView == null) {
                // With a null root, the layout's own root layout_ attributes are not applied to
                // the inflated view.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.chat_user1_item, null, false);

                holder = new SelfHolder();
                holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);

                // The holder is stored on the row, so later reuse skips the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (SelfHolder) convertView.getTag();
            }

            holder.messageText.setText(message.getText());
            holder.timeText.setText(timeFormat.format(message.getTime()));

        } else if (message.getType() == MessageType.OTHER) {

            final OtherHolder holder;
            if (convertView == null) {
                // Same recycling scheme as the self branch, using the chat_user2_item layout and
                // an OtherHolder tag.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.chat_user2_item, null, false);

                holder = new OtherHolder();
                holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);

                convertView.setTag(holder);
            } else {
                holder = (OtherHolder) convertView.getTag();
            }

            holder.messageText.setText(message.getText());
            holder.timeText.setText(timeFormat.format(message.getTime()));

        } else {
            return view;
        }

        view = convertView;

        return view;
    }

    /**
     * Cached text views of a row inflated from chat_user1_item.
     */
    private class SelfHolder {
        public TextView messageText;
        public TextView timeText;
    }

    /**
     * Cached text views of a row inflated from chat_user2_item.
     */
    private class OtherHolder {
        public TextView messageText;
        public TextView timeText;
    }


}
