package com.netease.insightar.ar;

/**
 * One tracking update, filled by the AR engine's native code and handed to onARUpdate.
 */
public class InsightARResult {
    public int state;
    public int reason;
    /** The camera's intrinsics, in pixels: focal lengths and principal point. */
    public float fx, fy, cx, cy;
    /** The camera's position in the AR world. */
    public float[] position = new float[3];
    public InsightARCameraBuffer videoBuffer;
}
