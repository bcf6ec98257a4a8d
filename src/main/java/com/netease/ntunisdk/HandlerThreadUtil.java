package com.netease.ntunisdk;

import android.os.HandlerThread;

/** The UniSDK channels' shared worker thread, started on first use. */
public class HandlerThreadUtil {
    private static HandlerThread sWorker;

    /**
     * Synchronized so two first callers cannot start two threads; the thread is never quit here.
     */
    public static synchronized HandlerThread getWorkerThread() {
        if (sWorker == null) {
            sWorker = new HandlerThread("UniSdkWorker");
            sWorker.start();
        }
        return sWorker;
    }
}
