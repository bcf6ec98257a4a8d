/*
 * Stand-in for OPPO AR's AR session (com.standardar, not served by a registry). This stand-in is a
 * device without OPPO AR support: creating one throws UnavailableDeviceNotCompatibleException, so
 * no session, frame or trackable ever exists and the members below are never reached.
 */
package com.standardar.wrapper;

import android.content.Context;

import com.standardar.exceptions.UnavailableApkTooOldException;
import com.standardar.exceptions.UnavailableDeviceNotCompatibleException;
import com.standardar.exceptions.UnavailableSdkTooOldException;

import java.util.Collection;
import java.util.Collections;

public class Session {
    public Session(Context context) throws UnavailableApkTooOldException, UnavailableSdkTooOldException,
            UnavailableDeviceNotCompatibleException {
        throw new UnavailableDeviceNotCompatibleException();
    }

    public void configure(Config config) {
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public Frame update() {
        return null;
    }

    public boolean hasDetectedPlanes() {
        return false;
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> type) {
        return Collections.emptyList();
    }

    public float getVerticalFov() {
        return 0f;
    }
}
