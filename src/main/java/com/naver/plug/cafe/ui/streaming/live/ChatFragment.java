package com.naver.plug.cafe.ui.streaming.live;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.streaming.chat.ChatLoader;
import com.naver.plug.cafe.ui.streaming.chat.ChatMessageAdapter;
import com.naver.plug.cafe.ui.streaming.chat.StreamSession;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;
import com.squareup.otto.Subscribe;

/**
 * A stream's chat: the message list and the input. Sending, deleting and reporting go to its
 * controller; a tap on a message asks the controller what to do with it.
 */
public class ChatFragment extends Fragment {
    private ChatController controller;
    private ChatMessageAdapter adapter;
    private EditText input;

    public static ChatFragment newInstance(boolean streamer) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putBoolean("com.naver.glink.ARG_STREAMER", streamer);
        fragment.setArguments(args);
        return fragment;
    }

    void setController(ChatController controller) {
        this.controller = controller;
    }

    ChatMessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not compact, so nicknames are shown.
        adapter = new ChatMessageAdapter(getActivity(), false);
        ListView list = (ListView) view.findViewById(R.id.chat_messages);
        list.setAdapter(adapter);
        // controller must already be set, as ChatController's constructor does, before the view is
        // created; it is used here and in loadMessages.
        list.setOnItemClickListener((parent, v, position, id) -> controller.onMessageClick(adapter.getItem(position)));
        input = (EditText) view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The input is cleared only when send returns true, so an empty message stays in
                // the box.
                if (controller.send(input.getText().toString())) {
                    input.setText("");
                }
            }
        });
        // Registered before loading, so the first page's event finds this fragment.
        EventBus.register(this);
        controller.loadMessages();
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, since the handlers write to the adapter.
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onChatList(ChatLoader.ChatListEvent event) {
        // Events carry their stream's id; those for other streams are ignored.
        if (TextUtils.equals(event.streamingId, controller.streamingId)) {
            adapter.appendMessages(event.messages);
        }
    }

    @Subscribe
    public void onChatMessage(StreamSession.ChatMessageEvent event) {
        if (TextUtils.equals(event.streamingId, controller.streamingId)) {
            // Sent messages go to the bottom like fetched ones, keeping the list oldest first.
            adapter.addMessage(false, event.message);
        }
    }
}
