package com.naver.plug.cafe.ui.streaming.chat;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.streaming.ChattingMessage;
import com.naver.plug.cafe.api.streaming.ChattingRequests;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.request.RequestListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads a stream's chat page after page, from the newest message it has seen on, and posts the
 * messages not yet shown.
 */
public class ChatLoader {
    /** Ids of the messages already shown, a member's own sent ones included. */
    private static final Set<String> SHOWN = new HashSet<>();

    private final String streamingId;
    private String lastTimeStamp;

    public ChatLoader(String streamingId) {
        this.streamingId = streamingId;
    }

    public void load(Context context) {
        ChattingRequests.getMessages(streamingId, lastTimeStamp).execute(context, new RequestListener<ChattingRequests.ChattingMessagesResponse>() {
            @Override
            public void onSuccess(@NonNull ChattingRequests.ChattingMessagesResponse response) {
                if (response.metaData != null && response.metaData.lastTimeStamp != null) {
                    lastTimeStamp = response.metaData.lastTimeStamp;
                }
                List<ChattingMessage> fresh = new ArrayList<>();
                for (ChattingMessage message : response.messages) {
                    if (markShown(message)) {
                        fresh.add(message);
                    }
                }
                if (!fresh.isEmpty()) {
                    EventBus.post(new ChatListEvent(streamingId, fresh));
                }
            }
        });
    }

    /**
     * False when the message was already shown.
     */
    static boolean markShown(ChattingMessage message) {
        return SHOWN.add(message.streamingMessageId);
    }

    /**
     * Forgets the shown ids when a stream's session stops.
     */
    static void clearShown() {
        SHOWN.clear();
    }

    public static class ChatListEvent {
        public final String streamingId;
        public final List<ChattingMessage> messages;

        ChatListEvent(String streamingId, List<ChattingMessage> messages) {
            this.streamingId = streamingId;
            this.messages = messages;
        }
    }
}
