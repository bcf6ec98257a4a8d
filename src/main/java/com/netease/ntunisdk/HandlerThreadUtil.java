package com.netease.ntunisdk;

import android.os.HandlerThread;

/** The UniSDK channels' shared worker thread, started on first use (again if it has ended). */
public class HandlerThreadUtil {
    private static HandlerThread sWorker;

    public static synchronized HandlerThread getWorkerThread() {
        if (sWorker == null || !sWorker.isAlive()) {
            sWorker = new HandlerThread("UniSdkWorker");
            sWorker.start();
        }
        return sWorker;
    }
}
