/*
 * Stand-in for the NetEase push client's manager (com.netease.pushclient, not served by a
 * registry). No push server: init succeeds at once and keeps the context for the local alarms
 * (NativePushManager); the device id is a random one kept in the app's preferences.
 */
package com.netease.pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    static Context context;
    static boolean sound = true;
    static boolean vibrate = true;
    public static int niepushMode = 1;
    public static boolean serviceStarted;

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String info);
    }

    public static void init(Context ctx, PushManagerCallback callback) {
        context = ctx.getApplicationContext();
        callback.onInitSuccess();
    }

    public static void setNiepushMode(int mode) {
        niepushMode = mode;
    }

    public static void startService() {
        serviceStarted = true;
    }

    public static void enableSound(boolean enable) {
        sound = enable;
    }

    public static void enableVibrate(boolean enable) {
        vibrate = enable;
    }

    public static String getDevId() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("pushclient", Context.MODE_PRIVATE);
        String id = prefs.getString("devid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("devid", id).apply();
        }
        return id;
    }
}
