/*
 * Stand-in for the camera and its QR decoder (a device, not rebuilt): a scan that is open waits
 * for the code the camera is shown, and a test or the start driver shows it one with show(text).
 */
package com.netease.ntunisdk.qrcode;

public final class QrCamera {
    public interface Callback {
        void onCode(String text);
    }

    private static Callback waiting;

    private QrCamera() {
    }

    /** Opens the camera; callback gets the text of the first code it is shown. */
    public static synchronized void open(Callback callback) {
        waiting = callback;
    }

    /** Holds a code before the camera: false when no scan is open. */
    public static boolean show(String text) {
        Callback callback;
        synchronized (QrCamera.class) {
            callback = waiting;
            waiting = null;
        }
        if (callback == null) {
            return false;
        }
        callback.onCode(text);
        return true;
    }
}
