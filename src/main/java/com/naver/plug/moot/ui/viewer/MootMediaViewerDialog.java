package com.naver.plug.moot.ui.viewer;

/**
 * The lounge's media viewer is the cafe's (MediaViewerDialog); this names where it opens from.
 */
public class MootMediaViewerDialog {
    /**
     * BANNER is the only place the viewer opens from.
     */
    public enum From {BANNER}
}
