/*
 * Volley listener that casts each response to a board post response and passes it, with the stored
 * view and callback, to MootArticleFragmentView.onBoardPostRefresh. Instances come only from
 * create, because the constructor is private.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class BoardPostRefreshListener implements Response.Listener {

    private final MootArticleFragmentView view;
    private final Runnable callback;

    private BoardPostRefreshListener(MootArticleFragmentView view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }

    public static Response.Listener create(MootArticleFragmentView view, Runnable callback) {
        return new BoardPostRefreshListener(view, callback);
    }

    @Override
    public void onResponse(Object response) {
        // A response of any other type throws ClassCastException at this cast.
        MootArticleFragmentView.onBoardPostRefresh(view, callback, (MootResponses.MootBoardPostResponse) response);
    }
}
