package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UniSdkUtils {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null never reaches Log.d.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static int getAppVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name the manager cannot find gives version code 0.
            return 0;
        }
    }
}
