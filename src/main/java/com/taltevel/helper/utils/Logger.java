package com.taltevel.helper.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the helper classes; a log mode of 0 silences it.
 */
public class Logger {
    private static String TAG = "TALTEVEL";
    /**
     * Any mode other than 0 logs, and it is 1 by default, so output stays on until setLogMode(0).
     */
    private static int logMode = 1;

    public static void init(Context context) {
        // From this point on, the package name tags every message that has no tag of its own.
        TAG = context.getPackageName();
    }

    public static void setLogMode(int mode) {
        logMode = mode;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Only d takes a tag; the other levels always use TAG.
     */
    public static void d(String tag, String msg) {
        if (logMode != 0) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (logMode != 0) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (logMode != 0) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (logMode != 0) {
            Log.e(TAG, msg);
        }
    }
}
