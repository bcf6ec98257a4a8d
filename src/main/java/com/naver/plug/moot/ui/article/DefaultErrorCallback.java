/*
 * Shared, stateless error listener that passes each PlugError to
 * MootArticleFragmentView.onDefaultError without any view reference, so one eagerly created
 * instance serves every caller.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorListener;

final class DefaultErrorCallback implements ErrorListener {

    private static final DefaultErrorCallback instance = new DefaultErrorCallback();

    private DefaultErrorCallback() {
    }

    public static ErrorListener getInstance() {
        return instance;
    }

    @Override
    public void onError(PlugError error) {
        MootArticleFragmentView.onDefaultError(error);
    }
}
