/*
 * Stand-in for the NetEase crash reporter's handler (com.netease.androidcrashhandler, not served by
 * a registry). It keeps what is set in memory; once started, an uncaught exception runs the
 * callback and hands the default entity to MyNetworkUtils as a crash report, then goes on to the
 * handler that was there before. Nothing is sent anywhere.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import java.util.UUID;

public class AndroidCrashHandler {
    private static AndroidCrashHandler instance;

    private final MyNetworkUtils networkUtils = new MyNetworkUtils();
    private MyCrashCallBack callBack;
    private String crashIdentity = "";
    public String engineVersion;
    public String resVersion;
    public boolean started;

    public static synchronized AndroidCrashHandler getInstance() {
        if (instance == null) {
            instance = new AndroidCrashHandler();
        }
        return instance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return networkUtils;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public String getCrashIdentity() {
        return crashIdentity;
    }

    public void setEngineVersion(String version) {
        engineVersion = version;
    }

    public void setResVersion(String version) {
        resVersion = version;
    }

    public void startCrashHandle(Context context) {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crashIdentity = UUID.randomUUID().toString();
            if (callBack != null) {
                callBack.crashCallBack();
            }
            MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
            entity.setParam("error_type", "CRASH");
            entity.setParam("identify", crashIdentity);
            entity.setFile(String.valueOf(e), crashIdentity + ".crash", "text/plain");
            networkUtils.post(entity);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
