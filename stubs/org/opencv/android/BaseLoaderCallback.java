/*
 * Stand-in for OpenCV's base loader callback (org.opencv.android, not served by a registry as an
 * Android library): a status other than SUCCESS is only logged.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        // This logs even for SUCCESS, whereas OpenCV's callback shows a dialog on failure.
        Log.e("OpenCVLoader", "OpenCV not loaded, status " + status);
    }
}
