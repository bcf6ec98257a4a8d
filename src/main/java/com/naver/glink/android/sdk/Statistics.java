package com.naver.glink.android.sdk;

import android.util.Log;

/**
 * The plug's viewing statistics. The statistics server is not part of this build, so each figure
 * is only logged.
 */
public class Statistics {
    public static void sendWatchTime(int seconds) {
        // Logged at info level under the tag glink. The value is logged exactly as given.
        Log.i("glink", "watch time " + seconds);
    }
}
