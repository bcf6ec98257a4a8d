/*
 * Error listener tied to one view: each PlugError is passed along with that view to
 * MootArticleFragmentView.onBoardPostError. Each view gets its own instance through create.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorListener;

final class PostErrorCallback implements ErrorListener {

    private final MootArticleFragmentView view;

    private PostErrorCallback(MootArticleFragmentView view) {
        this.view = view;
    }

    public static ErrorListener create(MootArticleFragmentView view) {
        return new PostErrorCallback(view);
    }

    @Override
    public void onError(PlugError error) {
        MootArticleFragmentView.onBoardPostError(view, error);
    }
}
