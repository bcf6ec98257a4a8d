package com.naver.plug.cafe.ui.floating;

import android.view.MotionEvent;
import android.view.View;

import com.naver.glink.android.sdk.GlinkConfig;

/**
 * The floating widget's button look and what its gestures do.
 */
public class FloatingHelper {

    /**
     * Only a click and a long press must be handled; drag and touch-up do nothing unless
     * overridden.
     */
    public interface FloatingListener {
        void onClick(MotionEvent event, int x, int y);

        void onLongPress();

        default void onDrag(MotionEvent event) {
        }

        default void onTouchUp(MotionEvent event) {
        }
    }

    /**
     * Gives the button the theme's button colour.
     */
    public static void setupButton(View button) {
        GlinkConfig.getTheme().applyButtonColor(button);
    }
}
