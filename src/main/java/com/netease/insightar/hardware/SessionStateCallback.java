/*
 * Handles the capture session built by Camera2Controller.createSession. onConfigured starts the
 * repeating continuous-focus request and moves the controller to RUNNING. Failure or close
 * detaches the reader's listener, removes its surface from the builder, drops the builder and sets
 * the error state.
 */
package com.netease.insightar.hardware;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.support.annotation.NonNull;
import android.util.Log;

import com.netease.insightar.utils.LogUtil;

class SessionStateCallback extends CameraCaptureSession.StateCallback {

    final Camera2Controller camera;

    SessionStateCallback(Camera2Controller camera) {
        this.camera = camera;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
        LogUtil.i(CameraController.TAG, "--CaptureSession.State onConfigured");

        // The device may have gone away while the session was being set up; then the controller is
        // marked closed instead of starting requests.
        if (camera.cameraDevice == null) {
            camera.state = CameraController.STATE_CLOSED;
            return;
        }

        camera.captureSession = cameraCaptureSession;

        try {
            // Stores the built request in the field the getters read, and marks autofocus on so a
            // following startAutoFocus does nothing.
            camera.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            camera.request = camera.requestBuilder.build();
            cameraCaptureSession.setRepeatingRequest(camera.request, camera.captureCallback, camera.backgroundHandler);
            camera.state = CameraController.STATE_RUNNING;
            camera.autoFocusing = true;
        } catch (Exception e) {
            e.printStackTrace();
            camera.state = CameraController.STATE_ERROR;
            LogUtil.e(CameraController.TAG, "--camera setRepeatingRequest Error:"+Log.getStackTraceString(e));
        }
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
        LogUtil.e(CameraController.TAG, "--CaptureSession.State onConfigureFailed");
        // With the builder dropped, startAutoFocus and cancelAutoFocus skip their work until a new
        // session is created.
        if (camera.requestBuilder != null) {
            if(camera.imageReader != null){
                camera.imageReader.setOnImageAvailableListener(null,null);
                camera.requestBuilder.removeTarget(camera.imageReader.getSurface());
            }
            camera.requestBuilder = null;
        }
        camera.state = CameraController.STATE_ERROR;
    }

    @Override
    public void onClosed(@NonNull CameraCaptureSession cameraCaptureSession) {
        LogUtil.i(CameraController.TAG, "--CaptureSession.State onClosed");
        if (camera.requestBuilder != null) {
            if(camera.imageReader != null){
                camera.imageReader.setOnImageAvailableListener(null,null);
                camera.requestBuilder.removeTarget(camera.imageReader.getSurface());
            }
            camera.requestBuilder = null;
        }
        camera.captureSession = null;
        // A closed session counts as an error, even when it was closed on purpose.
        camera.state = CameraController.STATE_ERROR;
    }
}
