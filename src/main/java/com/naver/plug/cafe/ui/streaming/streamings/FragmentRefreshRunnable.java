package com.naver.plug.cafe.ui.streaming.streamings;

/**
 * Runnable that sorts by views the fragment it holds, whenever it is posted or run.
 */
final class FragmentRefreshRunnable implements Runnable {
    private final StreamingsFragmentView fragment;

    private FragmentRefreshRunnable(StreamingsFragmentView fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(StreamingsFragmentView fragment) {
        return new FragmentRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        StreamingsFragmentView.sortByViews(fragment);
    }
}
