package com.naver.glink.android.sdk;

/**
 * The game's listeners set through Glink, called by the plug's screens.
 */
public class GlinkCallbacks {
    /**
     * These are plain static fields, written and read without synchronisation. Each one keeps its
     * listener until it is replaced.
     */
    static Glink.OnWidgetScreenshotClickListener screenshotClickListener;
    static Glink.OnRecordFinishListener recordFinishListener;

    /**
     * Both notifiers do nothing while no listener is set.
     */
    public static void notifyScreenshotClick() {
        if (screenshotClickListener != null) {
            screenshotClickListener.onScreenshotClick();
        }
    }

    public static void notifyRecordFinished(String uri) {
        if (recordFinishListener != null) {
            recordFinishListener.onRecordFinished(uri);
        }
    }
}
