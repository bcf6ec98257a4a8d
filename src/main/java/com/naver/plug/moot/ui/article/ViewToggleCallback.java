/*
 * Toggle listener bound to one view: the show flag of each toggle is passed with that view to
 * MootArticleFragmentView.onToggled. Instances come only from create, because the constructor is
 * private.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.cafe.util.ToggleObserver;

final class ViewToggleCallback implements ToggleObserver.OnToggleListener {

    private final MootArticleFragmentView view;

    private ViewToggleCallback(MootArticleFragmentView view) {
        this.view = view;
    }

    public static ToggleObserver.OnToggleListener create(MootArticleFragmentView view) {
        return new ViewToggleCallback(view);
    }

    @Override
    public void onToggle(boolean show) {
        MootArticleFragmentView.onToggled(view, show);
    }
}
