package com.naver.plug.cafe.ui.streaming.streamings;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards swipe-to-refresh to the fragment's refresh and keeps a strong reference to
 * the fragment.
 */
final class StreamingsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final StreamingsFragmentView fragment;

    private StreamingsRefreshListener(StreamingsFragmentView fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(StreamingsFragmentView fragment) {
        return new StreamingsRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        StreamingsFragmentView.refresh(fragment);
    }
}
