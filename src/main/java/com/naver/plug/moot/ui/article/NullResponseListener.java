/*
 * Stateless Volley listener shared as a single instance. It casts each response to NullResponse
 * and hands it to MootArticleFragmentView.onNullResponse, with no view attached.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class NullResponseListener implements Response.Listener {

    private static final NullResponseListener instance = new NullResponseListener();

    private NullResponseListener() {
    }

    public static Response.Listener getInstance() {
        return instance;
    }

    @Override
    public void onResponse(Object response) {
        MootArticleFragmentView.onNullResponse((MootResponses.NullResponse) response);
    }
}
