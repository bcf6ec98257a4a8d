/*
 * Stand-in for OPPO AR's capability check (com.standardar, not served by a registry). This stand-
 * in is a device without OPPO AR support: both checks answer "not supported", unless a test's own
 * call to setSupported says that the device has it.
 */
package com.standardar.common;

import android.content.Context;

public class Capability {
    private static boolean supported = false;

    public static void setSupported(boolean value) {
        supported = value;
    }

    /** 0 means supported. */
    public static int checkSupported(String packageName, String appId) {
        return -1;
    }

    public static boolean isSupportAR(Context context) {
        return supported;
    }
}
