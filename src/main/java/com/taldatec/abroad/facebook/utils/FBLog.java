/*
 * Writes info-level log lines under one fixed tag while the print flag is set.
 */
package com.taldatec.abroad.facebook.utils;

import android.util.Log;

public class FBLog {
    private static boolean print = true;
    public static void i(String s) {
        if (print) {
            Log.i("LK_Facebook",s);
        }
    }
}
