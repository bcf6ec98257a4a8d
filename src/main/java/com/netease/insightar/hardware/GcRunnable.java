/*
 * Asks the runtime for a garbage collection; ImageAvailableListener posts it every 600 frames, and
 * any exception is swallowed.
 */
package com.netease.insightar.hardware;

import com.netease.insightar.utils.LogUtil;

class GcRunnable implements Runnable {

    final ImageAvailableListener listener;

    GcRunnable(ImageAvailableListener imageAvailableListener) {
        listener = imageAvailableListener;
    }

    @Override
    public void run() {
        try {
            LogUtil.i(CameraController.TAG, "gc when imgCount % 600 == 0");
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
        }
    }
}
