package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.plug.cafe.api.like.LikeCountResponse;
import com.naver.plug.cafe.api.like.LikeResponse;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * A streamed video's likes: the count with the member's own like, and liking it.
 */
public class LiveVideoRequests {
    public static Request<LikeCountResponse> getVideoLikes(String streamingId) {
        return new Request<>("/streamings/" + streamingId + "/likes", LikeCountResponse.class);
    }

    public static void like(Context context, String streamingId, RequestListener<LikeResponse> listener) {
        new Request<LikeResponse>("/streamings/" + streamingId + "/likes", LikeResponse.class)
                .method("POST", null).execute(context, listener);
    }
}
