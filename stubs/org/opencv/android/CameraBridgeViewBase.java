/*
 * Stand-in for OpenCV's camera view (org.opencv.android, not served by a registry as an Android
 * library). enableView opens the chosen camera (android.hardware.Camera: the first one, the one of
 * that id, or the first facing front) and reports the view started at its maximum frame size; each preview
 * frame reaches the listener as one Mat (no pixels converted); disableView releases the camera
 * and reports the view stopped. Without such a camera no frame comes.
 */
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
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
    private int cameraIndex;
    private boolean enabled;
    private Camera camera;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        cameraIndex = cameraId;
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void enableView() {
        if (!enabled && listener != null) {
            enabled = true;
            // Reports the set maximum (0 by 0 until setMaxFrameSize is called), unlike OpenCV,
            // which reports the preview size it chose.
            listener.onCameraViewStarted(maxWidth, maxHeight);
            int id = findCamera();
            if (id < 0) {
                Log.e("CameraBridge", "no camera for index " + cameraIndex);
                return;
            }
            final Mat rgba = new Mat();
            camera = Camera.open(id);
            // The Mat that the listener returns is dropped, whereas OpenCV draws it on the
            // surface.
            camera.setPreviewCallback((data, cam) -> listener.onCameraFrame(() -> rgba));
            camera.startPreview();
        }
    }

    public void disableView() {
        if (enabled) {
            enabled = false;
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            listener.onCameraViewStopped();
        }
    }

    private int findCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (cameraIndex == CAMERA_ID_ANY || cameraIndex == id
                    || cameraIndex == CAMERA_ID_FRONT && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return id;
            }
        }
        return -1;
    }
}
