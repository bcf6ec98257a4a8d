package com.netease.mpay.oversea.scan.widgets;

/** What a server call shows while it runs. */
public interface Progress {
    void showProgress();

    void dismissProgress();

    /**
     * Reports whether the progress is currently shown.
     */
    boolean isProgressShowing();
}
