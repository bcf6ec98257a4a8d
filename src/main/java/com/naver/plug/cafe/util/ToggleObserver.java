package com.naver.plug.cafe.util;

/** Tells a listener when something it watches shows or hides. */
public class ToggleObserver {
    public interface OnToggleListener {
        /**
         * show is false when the watched thing hides.
         */
        void onToggle(boolean show);
    }
}
