/*
 * Stand-in for OpenCV's matrix (org.opencv.core, not served by a registry as an Android library):
 * no native memory; its address is a number of its own until it is released.
 */
package org.opencv.core;

public class Mat {
    private static long nextAddr = 1;
    private long nativeObj;

    public Mat() {
        synchronized (Mat.class) {
            nativeObj = nextAddr++;
        }
    }

    public long getNativeObjAddr() {
        return nativeObj;
    }

    public void release() {
        nativeObj = 0;
    }
}
