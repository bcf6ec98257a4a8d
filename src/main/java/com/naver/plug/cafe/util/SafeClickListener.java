package com.naver.plug.cafe.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within half a second, so a double tap does not
 * run an action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starting one interval back lets the first click through even when uptime is still under 500
     * ms.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        // Uptime does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
