package com.naver.plug.cafe.ui.streaming.streamings;

/**
 * Runnable that sorts by newest the fragment it holds, whenever it is posted or run.
 */
final class FragmentUpdateRunnable implements Runnable {
    private final StreamingsFragmentView fragment;

    private FragmentUpdateRunnable(StreamingsFragmentView fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(StreamingsFragmentView fragment) {
        return new FragmentUpdateRunnable(fragment);
    }

    @Override
    public void run() {
        StreamingsFragmentView.sortByNewest(fragment);
    }
}
