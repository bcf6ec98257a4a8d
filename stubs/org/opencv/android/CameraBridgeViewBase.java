/*
 * Stand-in for OpenCV's camera view (org.opencv.android, not served by a registry as an Android
 * library). No camera is opened: enableView reports the view started at its maximum frame size,
 * disableView reports it stopped, and a frame reaches the listener only through deliverFrame.
 */
package org.opencv.android;

import android.content.Context;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {
    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_FRONT = 98;

    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    private int maxWidth, maxHeight;
    private boolean enabled;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void enableView() {
        if (!enabled && listener != null) {
            enabled = true;
            listener.onCameraViewStarted(maxWidth, maxHeight);
        }
    }

    public void disableView() {
        if (enabled) {
            enabled = false;
            listener.onCameraViewStopped();
        }
    }

    /** Hands one frame to the listener, as the camera would, while the view is enabled. */
    public void deliverFrame(final Mat rgba) {
        if (enabled) {
            listener.onCameraFrame(() -> rgba);
        }
    }
}
