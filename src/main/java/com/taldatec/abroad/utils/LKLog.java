package com.taldatec.abroad.utils;

import android.util.Log;

/**
 * Log lines of the account SDK, under one tag.
 */
public class LKLog {
    /**
     * Filter logcat by this tag to see the SDK's lines.
     */
    private static final String TAG = "LK_Account";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
