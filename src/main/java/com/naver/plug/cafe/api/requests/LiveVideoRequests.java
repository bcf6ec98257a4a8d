package com.naver.plug.cafe.api.requests;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.cafe.api.like.LikeCountResponse;
import com.naver.plug.cafe.api.like.LikeResponse;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * Likes: an article's like, the member's like and the count (load), and like or unlike (like),
 * each answer posted as a LikeResult; and a streamed video's likes (the count with the member's
 * own like, and liking it).
 */
public class LiveVideoRequests {
    public static class LikeRequest {
        private final int articleId;

        public LikeRequest(int articleId) {
            this.articleId = articleId;
        }

        public void load(Context context) {
            send(context, new Request<>("/plug/like", LikeResult.class));
        }

        public void like(Context context) {
            send(context, new Request<>("/plug/like", LikeResult.class).post());
        }

        /**
         * Both load and like pass through here. A success is posted on the EventBus as a
         * LikeResult, not handed back, so the screen gets it as an event. A failure with no
         * message shows nothing at all.
         */
        private void send(final Context context, Request<LikeResult> request) {
            request.param("articleId", articleId).execute(context, new RequestListener<LikeResult>() {
                @Override
                public void onSuccess(@NonNull LikeResult response) {
                    EventBus.post(response);
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    // Without a message there is neither a toast nor an event, so the screen keeps
                    // its last like state.
                    if (error.errorMessage != null) {
                        Toast.makeText(context, error.errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public static class LikeResult extends Response {
        public int articleId;
        public boolean liked;
        public int likeCount;
    }

    public static class LikersResponse extends Response {
        public java.util.List<String> likers;
    }

    public static Request<LikersResponse> getLikers(int articleId) {
        return new Request<LikersResponse>("/plug/likers", LikersResponse.class).param("articleId", articleId);
    }

    /**
     * The streaming id goes into the path as given; this request and like share the same path.
     */
    public static Request<LikeCountResponse> getVideoLikes(String streamingId) {
        return new Request<>("/streamings/" + streamingId + "/likes", LikeCountResponse.class);
    }

    /**
     * This like posts with a null body, and its answer goes to the caller's listener rather than
     * the EventBus.
     */
    public static void like(Context context, String streamingId, RequestListener<LikeResponse> listener) {
        new Request<LikeResponse>("/streamings/" + streamingId + "/likes", LikeResponse.class)
                .method("POST", null).execute(context, listener);
    }
}
