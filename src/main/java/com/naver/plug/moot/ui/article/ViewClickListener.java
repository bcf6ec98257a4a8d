/*
 * Click listener that passes the clicked view, together with the view captured at creation, to
 * MootArticleFragmentView.onViewClick. Instances are made through create.
 */
package com.naver.plug.moot.ui.article;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {

    private final MootArticleFragmentView view;

    private ViewClickListener(MootArticleFragmentView view) {
        this.view = view;
    }

    public static View.OnClickListener create(MootArticleFragmentView view) {
        return new ViewClickListener(view);
    }

    @Override
    public void onClick(View source) {
        MootArticleFragmentView.onViewClick(view, source);
    }
}
