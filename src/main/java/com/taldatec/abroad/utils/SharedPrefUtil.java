package com.taldatec.abroad.utils;

import android.content.Context;

/**
 * The SDK's flags (auto-login, first guest), kept in its own shared preferences.
 */
public class SharedPrefUtil {
    private static final String NAME = "lksea_prefs";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background. The new value reads back at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
