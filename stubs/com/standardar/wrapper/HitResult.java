/*
 * Stand-in for OPPO AR's hit result (com.standardar, not served by a registry). This stand-in is a
 * device without OPPO AR support: no session hands one out.
 */
package com.standardar.wrapper;

import com.standardar.common.Pose;

public interface HitResult {
    Trackable getTrackable();

    Pose getHitPose();
}
