package com.naver.plug.moot.api.request;

import com.android.volley.Response.Listener;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.moot.api.response.MootResponses;

/**
 * The lounge post screen's requests: a post, its comments by page, like, poll vote and the
 * translations.
 */
public class MootRequests {

    /**
     * Every lounge call except translateText carries the configured mootId. It is read when the
     * request is built, not when it is answered.
     */
    public static MootRequest<MootResponses.MootBoardPostResponse> getPost(long postNo,
            Listener<MootResponses.MootBoardPostResponse> listener, ErrorListener errorListener) {
        return new MootRequest<>("/moot/post", MootResponses.MootBoardPostResponse.class)
                .param("mootId", GlinkConfig.getMootId()).param("postNo", postNo).execute(listener, errorListener);
    }

    /** Page 1 holds the newest comments. */
    public static MootRequest<MootResponses.MootBoardPostCommentsResponse> getComments(long postNo, int page,
            Listener<MootResponses.MootBoardPostCommentsResponse> listener, ErrorListener errorListener) {
        // page counts from 1. The screen asks for one more than the last page it received.
        return new MootRequest<>("/moot/comments", MootResponses.MootBoardPostCommentsResponse.class)
                .param("mootId", GlinkConfig.getMootId()).param("postNo", postNo).param("page", page)
                .execute(listener, errorListener);
    }

    /**
     * like true adds the viewer's like and false takes it off. The answer has no body, so the
     * caller reads the post again for its count.
     */
    public static MootRequest<MootResponses.NullResponse> like(long postNo, boolean like,
            Listener<MootResponses.NullResponse> listener, ErrorListener errorListener) {
        return new MootRequest<>("/moot/like", MootResponses.NullResponse.class)
                .param("mootId", GlinkConfig.getMootId()).param("postNo", postNo).param("like", like)
                .execute(listener, errorListener);
    }

    /**
     * vote true casts a vote for subjectNo in pollNo, and false takes it back. postNo names the
     * post that holds the poll.
     */
    public static MootRequest<MootResponses.NullResponse> vote(long postNo, long pollNo, long subjectNo, boolean vote,
            Listener<MootResponses.NullResponse> listener, ErrorListener errorListener) {
        return new MootRequest<>("/moot/vote", MootResponses.NullResponse.class)
                .param("mootId", GlinkConfig.getMootId()).param("postNo", postNo).param("pollNo", pollNo)
                .param("subjectNo", subjectNo).param("vote", vote).execute(listener, errorListener);
    }

    /**
     * The answer's texts are matched by index to the post's TEXT items.
     */
    public static MootRequest<MootResponses.MootTranslatePost> translatePost(long postNo,
            Listener<MootResponses.MootTranslatePost> listener, ErrorListener errorListener) {
        return new MootRequest<>("/moot/translate/post", MootResponses.MootTranslatePost.class)
                .param("mootId", GlinkConfig.getMootId()).param("postNo", postNo).execute(listener, errorListener);
    }

    /**
     * Only the text is sent, with no mootId or postNo, so any string, such as a comment, can be
     * translated.
     */
    public static MootRequest<MootResponses.MootTranslateText> translateText(String text,
            Listener<MootResponses.MootTranslateText> listener, ErrorListener errorListener) {
        return new MootRequest<>("/moot/translate/text", MootResponses.MootTranslateText.class)
                .param("text", text).execute(listener, errorListener);
    }
}
