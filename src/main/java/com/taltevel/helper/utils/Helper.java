package com.taltevel.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Helper {
    /** The splash picture in the assets; without it the launcher shows no splash. */
    public static final String SPLASH_FILE = "ok_splash.png";

    /**
     * Returns the application meta-data value for the key as a string, or "" when it is absent.
     */
    public static String getMeteDataByKey(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Checked before valueOf, which would turn a missing key into the text "null".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getMeteDataByKey: " + e.getMessage());
        }
        // Every failure ends here, and Integer.valueOf on the "" returned throws.
        Logger.w("No meta-data " + key);
        return "";
    }

    /**
     * Puts the splash picture into the view and returns the orientation that fits it, or -1000
     * when there is no splash picture.
     */
    public static int loadSplasView(Activity activity, SplashView view) {
        Bitmap bitmap = null;
        try {
            InputStream is = activity.getAssets().open(SPLASH_FILE);
            // decodeStream returns null for an unreadable picture, so a bad file is treated like a
            // missing one.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Logger.w(SPLASH_FILE + " is not exist, no splash.");
        }
        if (bitmap == null) {
            return -1000;
        }
        view.setImageBitmap(bitmap);
        // A square picture counts as landscape; for example, 1920x1080 gives landscape and
        // 1080x1920 gives portrait.
        return bitmap.getWidth() >= bitmap.getHeight() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /**
     * Lowercase hex of the MD5 of the text in the platform charset; 32 characters, or "" when MD5
     * is unavailable.
     */
    public static class MD5 {
        public static String getMD5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // The mask keeps negative bytes to two digits, so -1 prints as ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }
    }
}
