/*
 * Renders chat messages in a list, one item_chat row per message, reusing recycled rows. Each row
 * holds two boxes, one for the user's own messages and one for incoming ones. getView shows
 * exactly one of them, chosen by the sender field, and fills in its title, text and relative time.
 */
package app.games.ludogame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludogame.R;
import app.games.ludogame.game.AppUtils;
import app.games.ludogame.model.ChatMessage;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {
    public ChatAdapter(Context context, ArrayList<ChatMessage> dataSet) {
        // The resource id is 0 because getView inflates each row itself, so ArrayAdapter's default
        // text rendering is never used.
        super(context, 0, dataSet);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage dataModel = getItem(position);

        // A recycled row is reused as is, and its child views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
        }
        LinearLayout llBox = (LinearLayout) convertView.findViewById(R.id.ll_box);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_dialog_chat_title);
        TextView tvTitle2 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_title2);
        TextView tvMessage = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time);
        LinearLayout llBox2 = (LinearLayout) convertView.findViewById(R.id.ll_box2);
        TextView tvMessage2 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message2);
        TextView tvTime2 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time2);

        // The match ignores case, so "Me" and "ME" also count as the user's own message. Any other
        // sender value goes to the incoming box, and a null sender throws here.
        if (dataModel.by.equalsIgnoreCase("me")){
            // Both branches set the visibility of both boxes, because a recycled row may still
            // show the box from the message it held before.
            llBox.setVisibility(View.VISIBLE);
            tvTitle.setText("Me :");
            llBox2.setVisibility(View.GONE);
            tvMessage.setText(dataModel.word);
            tvTime.setText(AppUtils.timeAgo(dataModel.time));
        }else {
            llBox.setVisibility(View.GONE);
            llBox2.setVisibility(View.VISIBLE);
            tvTitle2.setText("From :");
            tvMessage2.setText(dataModel.word);
            tvTime2.setText(AppUtils.timeAgo(dataModel.time));
        }


        return convertView;
    }
}
