/*
 * Base for the camera drivers: it holds the shared preview size, format, orientation, field of
 * view, state and frame-timing fields. It also gives default no-op or zero results that subclasses
 * override. getInstance returns one process-wide instance and chooses the subclass by platform
 * level. open records the requested size and resets counters before a subclass overwrites the size
 * with what the camera supports.
 */
package com.netease.insightar.hardware;

import android.content.Context;
import android.os.Build;

import com.netease.insightar.callback.InsightARInputCallback;

public class CameraController {

    /**
     * Camera2Controller's constructor replaces this with its own class name, and every helper
     * class logs under it.
     */
    static String TAG = CameraController.class.getSimpleName();
    /**
     * Marker format stored in previewFormat when YUV frames arrive with a chroma pixel stride of
     * 1.
     */
    static final int FORMAT_NV21 = 56;
    static final int FACING_FRONT = 0;
    static final int FACING_BACK = 1;

    /**
     * Lifecycle states kept in state: CLOSED, OPENING, RUNNING, ERROR and STOPPING.
     */
    public static int STATE_CLOSED = 0;
    public static int STATE_OPENING = 1;
    public static int STATE_RUNNING = 2;
    public static int STATE_ERROR = 3;
    public static int STATE_STOPPING = 4;

    private static CameraController instance;
    int previewWidth;
    int previewHeight;
    int preferWidth;
    int preferHeight;
    /**
     * Orientation code used until selectCamera sets one from the sensor.
     */
    int sensorOrientation = 3;
    float fieldOfView;
    int previewFormat;
    int facing = CameraController.FACING_BACK;
    boolean autoFocusing = false;
    InsightARInputCallback inputCallback;
    protected int state = STATE_CLOSED;
    private double startTime;
    int frameCount = 0;
    /**
     * Sensor and wall-clock seconds paired on the first frame after open or close; frame
     * timestamps are shifted by their difference.
     */
    double cameraTimeBase = 0;
    double systemTimeBase = 0;
    int syncedFrames = 0;

    /**
     * Creates the instance on first call: Camera1Controller below API 22 (LOLLIPOP_MR1),
     * Camera2Controller from there on. Later calls return the same object.
     */
    public static CameraController getInstance(){
        if(instance == null){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                instance = new Camera1Controller();
            }else {
                instance = new Camera2Controller();
            }
        }
        return instance;
    }


    public float getAperture() {
        return 0;
    }

    /**
     * preferWidth and preferHeight keep the requested size after subclasses replace previewWidth
     * and previewHeight with the chosen one.
     */
    public int open(Context context, int previewWidth, int previewHeight, boolean front) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        preferWidth = previewWidth;
        preferHeight = previewHeight;
        cameraTimeBase = 0;
        syncedFrames = 0;
        frameCount = 0;
        startTime = System.currentTimeMillis() / 1000.0;
        facing = front ? CameraController.FACING_FRONT : CameraController.FACING_BACK;
        return 0;
    }

    public void setInputCallback(InsightARInputCallback callback) {
        inputCallback = callback;
    }

    public float getExposureTime() {
        return 0;
    }

    public float getSensitivity() {
        return 0;
    }

    public void startAutoFocus() {
    }

    public void cancelAutoFocus() {
    }

    /**
     * Clearing syncedFrames makes the next frame set a new timestamp base.
     */
    public int close() {
        cameraTimeBase = 0;
        syncedFrames = 0;
        return 1;
    }

    public void reset() {
    }

    /**
     * Frames since open divided by seconds since open; for example, 300 frames over 10 s gives 30.
     */
    public double getFps() {
        return (double) frameCount / ((System.currentTimeMillis() / 1000.0) - startTime);
    }

    public float getFieldOfView() {
        return fieldOfView;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreferWidth() {
        return preferWidth;
    }

    public int getPreferHeight() {
        return preferHeight;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    public int getState() {
        return state;
    }
}
