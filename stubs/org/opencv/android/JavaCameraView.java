/*
 * Stand-in for OpenCV's Java camera view (org.opencv.android, not served by a registry as an
 * Android library): a CameraBridgeViewBase that opens no camera.
 */
package org.opencv.android;

import android.content.Context;

public class JavaCameraView extends CameraBridgeViewBase {
    public JavaCameraView(Context context, int cameraId) {
        super(context, cameraId);
    }
}
