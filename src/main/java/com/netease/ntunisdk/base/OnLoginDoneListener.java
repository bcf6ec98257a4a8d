package com.netease.ntunisdk.base;

/**
 * 0 is a login. Base login reports 10; web login reports 2.
 */
public interface OnLoginDoneListener {
    void loginDone(int code);
}
