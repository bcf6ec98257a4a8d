/*
 * Volley listener bound to one view. It casts each response to NullResponse and forwards both to
 * MootArticleFragmentView.onViewNullResponse; a response of any other type throws
 * ClassCastException.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class ViewNullResponseListener implements Response.Listener {

    private final MootArticleFragmentView view;

    private ViewNullResponseListener(MootArticleFragmentView view) {
        this.view = view;
    }

    public static Response.Listener create(MootArticleFragmentView view) {
        return new ViewNullResponseListener(view);
    }

    @Override
    public void onResponse(Object response) {
        MootArticleFragmentView.onViewNullResponse(view, (MootResponses.NullResponse) response);
    }
}
