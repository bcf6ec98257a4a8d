/*
 * Stand-in for OPPO AR's camera (com.standardar, not served by a registry). This stand-in is a
 * device without OPPO AR support: no session hands one out.
 */
package com.standardar.wrapper;

public interface Camera {
    Trackable.TrackingState getTrackingState();

    void getViewMatrix(float[] matrix, int offset);
}
