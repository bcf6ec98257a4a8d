package com.netease.insightar.hardware;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.netease.insightar.utils.DeviceUtil;
import com.netease.insightar.utils.LogUtil;

/**
 * Camera1 controller for releases below API 22: opens the camera matching the requested facing
 * and streams NV21 preview frames to inputCallback. Error codes are those of Camera2Controller.
 */
@SuppressWarnings("deprecation")
class Camera1Controller extends CameraController implements Camera.PreviewCallback {

    private Camera camera;
    private SurfaceTexture previewTexture;

    Camera1Controller() {
        TAG = getClass().getSimpleName();
    }

    @Override
    public int open(Context context, int width, int height, boolean front) {
        super.open(context, width, height, front);
        state = STATE_OPENING;

        // Without the permission it stops before touching the camera and reports error 2.
        if (!DeviceUtil.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            LogUtil.e(TAG, "-ar- ERR_CAMERA_PERMISION");
            return fail(2, 0);
        }

        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Takes the first camera with the wanted facing; the loop ends once one is open.
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted)
                    camera = Camera.open(i);
            }
            // No camera faces that way: error 4, return 3.
            if (camera == null)
                return fail(4, 3);

            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(previewWidth, previewHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            // The size is read back after setParameters, so the callback buffer matches what the
            // camera reports.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            previewFormat = FORMAT_NV21;
            // The horizontal angle, in degrees.
            fieldOfView = params.getHorizontalViewAngle();
            // Sensor rotation as a code: 0° gives 1, 180° gives 2, 270° gives 4, and any other
            // value (90°) gives 3.
            sensorOrientation = info.orientation == 0 ? 1 : info.orientation == 180 ? 2 : info.orientation == 270 ? 4 : 3;

            // startPreview needs a target; the frames are taken from the callback, not from this
            // texture.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            // NV21 takes 12 bits per pixel: 640x480 needs 460,800 bytes.
            camera.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
            // There is one buffer, so frames that arrive while it is out are dropped.
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure in the steps above closes what was opened, reports error 1 and returns
            // 3.
            LogUtil.e(TAG, "-ar- camera open Error:\n" + Log.getStackTraceString(e));
            close();
            return fail(1, 3);
        }

        // Set before onCameraOpened so that the callback sees the running state.
        state = STATE_RUNNING;
        if (inputCallback != null) {
            inputCallback.onCameraOpened();
        }
        return 0;
    }

    private int fail(int errorCode, int ret) {
        state = STATE_ERROR;
        if (inputCallback != null) {
            inputCallback.onCameraError(errorCode);
        }
        return ret;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameCount++;
        if (inputCallback != null) {
            // The timestamp is wall-clock time in seconds, as a double.
            inputCallback.onPreviewData(data, System.currentTimeMillis() / 1000.0);
        }
        // The buffer is handed back after the callback, so the callback must copy any data it
        // keeps.
        camera.addCallbackBuffer(data);
    }

    @Override
    public int close() {
        // Returns 1 when a camera was closed and 0 when none was open.
        super.close();
        if (camera == null)
            return 0;
        // The callback is cleared before stopPreview so that no frame arrives during release.
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (previewTexture != null)
            previewTexture.release();
        state = STATE_CLOSED;
        return 1;
    }
}
