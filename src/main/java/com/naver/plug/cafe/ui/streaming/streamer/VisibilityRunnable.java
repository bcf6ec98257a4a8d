/*
 * Carries a ChattingFragment and a visibility flag into a posted task, so the dialog window is
 * resized through updateLayout only when the view's queue runs it.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

final class VisibilityRunnable implements Runnable {

    private final ChattingFragment fragment;
    private final boolean visible;

    private VisibilityRunnable(ChattingFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    public static Runnable create(ChattingFragment fragment, boolean visible) {
        return new VisibilityRunnable(fragment, visible);
    }

    @Override
    public void run() {
        fragment.updateLayout(visible);
    }

}
