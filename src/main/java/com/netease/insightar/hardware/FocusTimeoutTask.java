/*
 * Fires once, 2500 ms after the device opens, and reports error 3 when the session is running but
 * no frame has arrived yet.
 */
package com.netease.insightar.hardware;

import java.util.TimerTask;

class FocusTimeoutTask extends TimerTask {

    final DeviceStateCallback callback;

    FocusTimeoutTask(DeviceStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.camera.frameCount == 0 && callback.camera.state == CameraController.STATE_RUNNING && callback.camera.inputCallback != null) {
            callback.camera.inputCallback.onCameraError(3);
        }
    }
}
