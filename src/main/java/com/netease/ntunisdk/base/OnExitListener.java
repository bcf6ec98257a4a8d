package com.netease.ntunisdk.base;

/**
 * Reached through SdkBase.exitDone, which a channel calls.
 */
public interface OnExitListener {
    void exitApp();
}
