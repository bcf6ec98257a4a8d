/*
 * Registers callbacks and options in a process-wide singleton so they can be found later by an int
 * key. Each enqueue stores the object under its hashCode and returns that key, and peek or
 * peekOptions looks it up without removing it.
 */
package com.netease.mpay.oversea.scan;

import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * @hide
 */
public class ScannerCallbacksManager {

    private static ScannerCallbacksManager sInstance;

    private final HashMap<Integer, ScannerCallback> sCallbacks = new HashMap<Integer, ScannerCallback>();
    private final HashMap<Integer, ScannerOptions> sOptions = new HashMap<Integer, ScannerOptions>();

    private ScannerCallbacksManager() {
    }

    public static ScannerCallbacksManager getInstance() {

        if (null != sInstance) {
            return sInstance;
        }

        synchronized (ScannerCallbacksManager.class) {

            if (null == sInstance) {
                sInstance = new ScannerCallbacksManager();
            }
        }
        return sInstance;
    }

    /**
     * Null yields key 0 and stores nothing; a second object with the same hashCode replaces the
     * first.
     */
    public int enqueue(ScannerCallback callback) {
        int ret = 0;
        if (null != callback) {
            sCallbacks.put(callback.hashCode(), callback);
            ret = callback.hashCode();
        }
        return ret;
    }

    public ScannerCallback peek(int key) {
        // Returns null when nothing is stored under the key.
        return sCallbacks.get(key);
    }

    public int enqueue(ScannerOptions optons) {
        int ret = 0;
        if (null != optons) {
            ret = optons.hashCode();
            sOptions.put(ret, optons);
        }
        return ret;
    }

    @Nullable
    public ScannerOptions peekOptions(int key) {
        return sOptions.get(key);
    }
}
