package com.naver.plug.cafe.ui.streaming.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.streaming.ChattingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream's chat messages, oldest first: each row the writer's nickname and the text, or a
 * deleted mark. The compact form (the streamer's widget) shows the text only.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private final Context context;
    private final boolean compact;
    private final List<ChattingMessage> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
    }

    /**
     * atTop puts the message first, else last.
     */
    public void addMessage(boolean atTop, ChattingMessage message) {
        // On [a, b], addMessage(true, m) gives [m, a, b] and addMessage(false, m) gives [a, b, m].
        messages.add(atTop ? 0 : messages.size(), message);
        notifyDataSetChanged();
    }

    public void appendMessages(List<ChattingMessage> newMessages) {
        messages.addAll(newMessages);
        notifyDataSetChanged();
    }

    public void markDeleted(ChattingMessage message) {
        // Flags the given object itself, so its row shows as deleted only if that same instance is
        // in the list.
        message.deleted = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChattingMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift when a message is put at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets every field set again below, so nothing from its old message stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        ChattingMessage message = getItem(position);
        TextView nickname = (TextView) view.findViewById(R.id.chat_nickname);
        nickname.setText(message.nickName);
        nickname.setVisibility(compact ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.chat_contents)).setText(
                message.deleted ? context.getString(R.string.chat_message_deleted) : message.contents);
        return view;
    }
}
