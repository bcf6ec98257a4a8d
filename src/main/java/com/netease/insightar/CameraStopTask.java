/*
 * Closes the session's camera controller if one exists; posted to the main thread after a camera
 * error.
 */
package com.netease.insightar;

class CameraStopTask implements Runnable {
   final SessionInputBridge bridge;

   CameraStopTask(SessionInputBridge owner) {
      bridge = owner;
   }

   @Override
   public void run() {
      if (bridge.session.cameraController != null) {
         bridge.session.cameraController.close();
      }
   }
}
