package com.naver.plug.cafe.ui.streaming.chat;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.like.LikeCountResponse;
import com.naver.plug.cafe.api.requests.LiveVideoRequests;
import com.naver.plug.cafe.api.streaming.ChattingMessage;
import com.naver.plug.cafe.util.DelayedTaskScheduler;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.request.RequestListener;

/**
 * One stream's live side while it runs: the chat and the like count, fetched every few seconds,
 * and the viewer count that the status poll brings; each goes out on the event bus.
 */
public class StreamSession {
    private static final long PERIOD_MILLIS = 3000;

    private final Context context;
    private final String streamingId;
    private final boolean streamer;
    private final ChatLoader chatLoader;
    private final DelayedTaskScheduler scheduler = new DelayedTaskScheduler();

    public StreamSession(Context context, String streamingId, boolean streamer) {
        this.context = context;
        this.streamingId = streamingId;
        this.streamer = streamer;
        this.chatLoader = new ChatLoader(streamingId);
    }

    public void start() {
        scheduler.start(PERIOD_MILLIS, new Runnable() {
            @Override
            public void run() {
                chatLoader.load(context);
                LiveVideoRequests.getVideoLikes(streamingId).execute(context, new RequestListener<LikeCountResponse>() {
                    @Override
                    public void onSuccess(@NonNull LikeCountResponse response) {
                        EventBus.post(new LikeCountEvent(streamingId, response.getCount()));
                    }
                });
            }
        });
    }

    public void stop() {
        scheduler.cancelAll();
        ChatLoader.clearShown();
    }

    public void updateViewerCount(int viewerCount) {
        EventBus.post(new ViewerCountEvent(streamingId, viewerCount));
    }

    /**
     * A message the member just sent, shown at once rather than at the next fetch.
     */
    public static void postSent(String streamingId, ChattingMessage message) {
        if (ChatLoader.markShown(message)) {
            EventBus.post(new ChatMessageEvent(streamingId, message.getType() != ChattingMessage.MessageType.TEXT, message));
        }
    }

    public static class ChatMessageEvent {
        public final String streamingId;
        /** Not a member's text (a reaction or a notice). */
        public final boolean system;
        public final ChattingMessage message;

        ChatMessageEvent(String streamingId, boolean system, ChattingMessage message) {
            this.streamingId = streamingId;
            this.system = system;
            this.message = message;
        }
    }

    public static class LikeCountEvent {
        public final String streamingId;
        public final int likeCount;

        LikeCountEvent(String streamingId, int likeCount) {
            this.streamingId = streamingId;
            this.likeCount = likeCount;
        }
    }

    public static class ViewerCountEvent {
        public final String streamingId;
        public final int viewerCount;

        ViewerCountEvent(String streamingId, int viewerCount) {
            this.streamingId = streamingId;
            this.viewerCount = viewerCount;
        }
    }
}
