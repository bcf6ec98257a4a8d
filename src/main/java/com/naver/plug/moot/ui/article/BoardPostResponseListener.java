/*
 * Volley listener bound to one view: it casts each response to a board post response and forwards
 * it to MootArticleFragmentView.onBoardPostResponse. Unlike the refresh listener, it carries no
 * follow-up callback.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class BoardPostResponseListener implements Response.Listener {

    private final MootArticleFragmentView view;

    private BoardPostResponseListener(MootArticleFragmentView view) {
        this.view = view;
    }

    public static Response.Listener create(MootArticleFragmentView view) {
        return new BoardPostResponseListener(view);
    }

    @Override
    public void onResponse(Object response) {
        MootArticleFragmentView.onBoardPostResponse(view, (MootResponses.MootBoardPostResponse) response);
    }
}
