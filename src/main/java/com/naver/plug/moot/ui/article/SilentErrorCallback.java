/*
 * Single shared, stateless error listener that forwards every PlugError to
 * MootArticleFragmentView.onSilentError. No view is involved, so the one instance serves all
 * requests.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorListener;

final class SilentErrorCallback implements ErrorListener {

    private static final SilentErrorCallback instance = new SilentErrorCallback();

    private SilentErrorCallback() {
    }

    public static ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onError(PlugError error) {
        MootArticleFragmentView.onSilentError(error);
    }
}
