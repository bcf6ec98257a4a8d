/*
 * Stand-in for OPPO AR's pose (com.standardar, not served by a registry). This stand-in is a
 * device without OPPO AR support: no session hands one out.
 */
package com.standardar.common;

public interface Pose {
    float tx();

    float ty();

    float tz();
}
