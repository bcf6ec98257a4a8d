package com.naver.plug.cafe.ui.streaming;

import android.os.Build;

/**
 * The streaming check: live streams need API level 21 or higher.
 */
public class b {
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
