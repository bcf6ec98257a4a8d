/*
 * Receives camera and sensor callbacks and forwards each one to the owning session's native
 * methods. Camera-open and format-change events read the preview size, field of view and preferred
 * size from the session's cameraController, so the controller must exist when they fire. On a
 * camera error the close is posted to the main thread through CameraStopTask; on disconnect the
 * bridge detaches itself so the controller stops delivering callbacks.
 */
package com.netease.insightar;

import android.os.Handler;
import android.os.Looper;

import com.netease.insightar.callback.InsightARInputCallback;

class SessionInputBridge implements InsightARInputCallback {
   final InsightARSession session;

   SessionInputBridge(InsightARSession owner) { session = owner; }

   @Override
   public void onPreviewData(byte[] buffer, double timestamp) {
      session.onFrameDataNative(buffer, timestamp);
   }

   @Override
   public void onCameraOpened() {
      int width = session.cameraController.getPreviewWidth();
      int height = session.cameraController.getPreviewHeight();

      session.onCameraOpenedNative(session.cameraController.getFieldOfView(), width, height, session.cameraController.getPreferWidth(),
              session.cameraController.getPreferHeight());
   }

   @Override
   public void onCameraError(int errCode) {
      session.onCameraErrorNative(errCode);

      // stop the camera on the main thread
      Handler handler = new Handler(Looper.getMainLooper());
      // Posting to the main looper makes the close run later on the main thread rather than inside
      // this error callback.
      handler.post(new CameraStopTask(this));
   }

   @Override
   public void onCameraDisConnected() {
      session.onCameraDisconnectedNative();
      // Removing the callback after a disconnect stops any further preview data from reaching
      // native code.
      session.cameraController.setInputCallback(null);
   }

   @Override
   public void onFormatChanged() {
      int width = session.cameraController.getPreviewWidth();
      int height = session.cameraController.getPreviewHeight();
      session.onCameraChangedNative(session.cameraController.getFieldOfView(), width, height, session.cameraController.getPreferWidth(),
              session.cameraController.getPreferHeight());
   }

   @Override
   public void onSensorStarted() {
      session.onSensorStartedNative();
   }

   @Override
   public void onSensorError(int errCode) {
      session.onSensorErrorNative(errCode);
   }

   @Override
   public void onSensorData(int sensorType, double[] value, double timestamp) {
      session.onIMUDataNative(sensorType, value, timestamp);
   }
}
