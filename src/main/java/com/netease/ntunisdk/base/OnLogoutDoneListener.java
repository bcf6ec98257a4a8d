package com.netease.ntunisdk.base;

/**
 * SdkBase clears the login state before this runs.
 */
public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
