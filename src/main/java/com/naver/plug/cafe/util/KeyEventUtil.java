package com.naver.plug.cafe.util;

import android.view.KeyEvent;

public class KeyEventUtil {
    /**
     * The back key's release, so one press counts once.
     */
    public static boolean isBackPressed(KeyEvent event) {
        // Long-press repeats come as DOWN events, so they never count.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }
}
