package com.taldatec.abroad.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The device id sent with registrations: the Android id. */
    public static String id(Context context) {
        // Can be null. On Android 8 and above it differs per app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Login time stored with a local account, in milliseconds. */
    public static long getNowTime() {
        // Wall-clock time, so it moves if the user changes the clock.
        return System.currentTimeMillis();
    }
}
