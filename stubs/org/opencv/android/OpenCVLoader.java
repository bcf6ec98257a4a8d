/*
 * Stand-in for OpenCV's loader (org.opencv.android, not served by a registry as an Android
 * library). There is no native library; the stand-in counts as the one bundled in the package, so
 * initDebug answers true, and initAsync reports SUCCESS to its callback at once.
 */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
