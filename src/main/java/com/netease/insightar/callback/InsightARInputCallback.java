/*
 * Listener contract for sensor and camera input: start, error codes, timestamped readings and
 * frames; SensorInput calls the sensor methods.
 */
package com.netease.insightar.callback;

public interface InsightARInputCallback {
    public void onSensorStarted();
    public void onSensorError(int errorType);
    public void onSensorData(int type, double[] data, double timestamp);
    public void onCameraOpened();
    public void onCameraDisConnected();
    public void onCameraError(int cameraError);
    public void onPreviewData(byte[] yuv420, double timestamp);
    public void onFormatChanged();
}
