package com.taldatec.pay.google.utils;

import android.util.Log;

/**
 * Log lines of the Google Play billing, under one tag.
 */
public class GooglePayLogger {
    /**
     * Public, so the same tag can be used outside this class.
     */
    public static final String TAG = "LK_GooglePay";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
