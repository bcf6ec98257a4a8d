package com.netease.ntunisdk.base;

/**
 * SdkBase.init reports 0. The codes of second channels are only logged.
 */
public interface OnFinishInitListener {
    void finishInit(int code);
}
