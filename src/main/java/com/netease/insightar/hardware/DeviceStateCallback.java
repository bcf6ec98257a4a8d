/*
 * Handles Camera2Controller's device lifecycle. onOpened stores the device, schedules the no-frame
 * check, builds the reader and session, and returns open's lock permit. Disconnect, error and
 * close release the reader, the device reference and the lock, and set the error state. Nulling
 * the lock makes a later Camera2Controller.close return early.
 */
package com.netease.insightar.hardware;

import android.hardware.camera2.CameraDevice;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Timer;

class DeviceStateCallback extends CameraDevice.StateCallback {

    final Camera2Controller camera;

    DeviceStateCallback(Camera2Controller camera) {
        this.camera = camera;
    }

    /**
     * Runs on the background thread once openCamera succeeds.
     */
    @Override
    public void onOpened(@NonNull CameraDevice cameraDevice) {
        Log.i(CameraController.TAG, "-ar- camera onOpened:" + cameraDevice);
        camera.cameraDevice = cameraDevice;
        if (camera.focusTimeoutTask != null) {
            camera.focusTimeoutTask.cancel();
        }
        camera.focusTimeoutTask = new FocusTimeoutTask(this);
        // Each open starts a new Timer thread that runs the check once, 2500 ms from now.
        new Timer().schedule(camera.focusTimeoutTask, 2500l);
        // The reader must exist before createSession, because the session's only output is the
        // reader's surface.
        camera.setupImageReader();
        camera.createSession();
        // Returns the permit taken in open, so a pending close can now proceed.
        if (camera.cameraLock != null)
            camera.cameraLock.release();
        if (camera.inputCallback != null) {
            camera.inputCallback.onCameraOpened();
        }
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice cameraDevice) {
        Log.e(CameraController.TAG, "-ar- CameraDevice.State onDisconnected");
        camera.releaseImageReader();
        if (camera.focusTimeoutTask != null) {
            camera.focusTimeoutTask.cancel();
            camera.focusTimeoutTask = null;
        }
        cameraDevice.close();
        camera.cameraDevice = null;
        if (camera.cameraLock != null) {
            camera.cameraLock.release();
            camera.cameraLock = null;
        }
        camera.state = CameraController.STATE_ERROR;
        if (camera.inputCallback != null) {
            camera.inputCallback.onCameraDisConnected();
        }
    }

    @Override
    public void onError(@NonNull CameraDevice cameraDevice, int error) {
        int errorCode = 5;
        Log.e(CameraController.TAG, "-ar- CameraDevice.State onError:" + error);
        camera.releaseImageReader();
        cameraDevice.close();
        camera.cameraDevice = null;
        // Unlike onDisconnected, an error also ends the background thread.
        camera.stopBackgroundThread();
        if (camera.cameraLock != null) {
            camera.cameraLock.release();
            camera.cameraLock = null;
        }
        camera.state = CameraController.STATE_ERROR;
        // Camera in use, too many cameras or camera disabled map to 4; device or service faults
        // map to 1; any other code keeps 5.
        if (error == CameraDevice.StateCallback.ERROR_CAMERA_IN_USE ||
                error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE ||
                error == CameraDevice.StateCallback.ERROR_CAMERA_DISABLED) {
            errorCode = 4;
        } else if (error == CameraDevice.StateCallback.ERROR_CAMERA_DEVICE ||
                error == CameraDevice.StateCallback.ERROR_CAMERA_SERVICE) {
            errorCode = 1;
        }
        if (camera.inputCallback != null) {
            camera.inputCallback.onCameraError(errorCode);
        }
    }

    /**
     * The parameter shadows the field, so the controller is reached through this.camera.
     */
    @Override
    public void onClosed(@NonNull CameraDevice camera) {
        Log.i(CameraController.TAG, "-ar- CameraDevice.State onClosed");
        this.camera.releaseImageReader();
        if (this.camera.cameraLock != null) {
            this.camera.cameraLock.release();
            this.camera.cameraLock = null;
        }
        this.camera.cameraDevice = null;
        this.camera.state = CameraController.STATE_ERROR;
        if (this.camera.inputCallback != null) {
            this.camera.inputCallback.onCameraDisConnected();
        }
    }
}
