/*
 * Error listener bound to one view at creation: on error it hands that view and the PlugError to
 * MootArticleFragmentView.onViewError. Instances are obtained through create.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorListener;

final class ViewErrorCallback implements ErrorListener {

    private final MootArticleFragmentView view;

    private ViewErrorCallback(MootArticleFragmentView view) {
        this.view = view;
    }

    public static ErrorListener create(MootArticleFragmentView view) {
        return new ViewErrorCallback(view);
    }

    @Override
    public void onError(PlugError error) {
        MootArticleFragmentView.onViewError(view, error);
    }
}
