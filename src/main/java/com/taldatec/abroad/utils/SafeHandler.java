package com.taldatec.abroad.utils;

import android.os.Handler;

/**
 * A handler of the creating thread's looper that hands each message to a callback.
 */
public class SafeHandler extends Handler {
    public SafeHandler(Callback callback) {
        // Binds to the calling thread's looper. It throws on a thread without one.
        super(callback);
    }
}
