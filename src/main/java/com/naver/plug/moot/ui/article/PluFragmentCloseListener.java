/*
 * Close listener that keeps a view and the FragmentManagerHolder it was created for. On close it
 * passes both to MootArticleFragmentView.onFragmentClosed; it is built through create, and its
 * fields are fixed at construction.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;

final class PluFragmentCloseListener implements FragmentManagerHolder.OnCloseListener {

    private final MootArticleFragmentView view;
    private final FragmentManagerHolder fragment;

    private PluFragmentCloseListener(MootArticleFragmentView view, FragmentManagerHolder fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    public static FragmentManagerHolder.OnCloseListener create(MootArticleFragmentView view, FragmentManagerHolder fragment) {
        return new PluFragmentCloseListener(view, fragment);
    }

    @Override
    public void onClose() {
        MootArticleFragmentView.onFragmentClosed(view, fragment);
    }
}
