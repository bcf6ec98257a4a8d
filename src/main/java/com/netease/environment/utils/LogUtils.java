package com.netease.environment.utils;

import android.util.Log;

public class LogUtils {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
