/*
 * Stand-in for OPPO AR's frame (com.standardar, not served by a registry). This stand-in is a
 * device without OPPO AR support: no session hands one out.
 */
package com.standardar.wrapper;

import android.view.MotionEvent;

import java.util.List;

public interface Frame {
    enum HitTestMode { AR_HIT_TEST_MODE_POLYGON_PERSISTENCE }

    long[] getPreviewSize();

    byte[] getYUVImageData();

    void setHitTestMode(HitTestMode mode);

    Camera getCamera();

    List<HitResult> hitTest(MotionEvent event);
}
