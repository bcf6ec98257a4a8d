package com.taltevel.helper.exception;

import android.content.Context;

import com.taltevel.helper.utils.Logger;

/**
 * Logs an uncaught exception with the game id and SDK version, then hands it to the handler that
 * was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * There is one handler per process, created when the class loads.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mGameId;
    private String mVersion;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gameId, String version) {
        mGameId = gameId;
        mVersion = version;
        // The earlier handler is read before the swap, so uncaughtException can pass the crash on
        // to it after logging.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e("crash in " + thread.getName() + ", gameId=" + mGameId + ", version=" + mVersion + ": " + ex);
        // When there was no earlier handler, the crash is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
