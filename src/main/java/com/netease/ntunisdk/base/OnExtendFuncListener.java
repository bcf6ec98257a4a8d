package com.netease.ntunisdk.base;

/**
 * Messages from a channel, passed on by SdkBase.extendFuncCall.
 */
public interface OnExtendFuncListener {
    void extendFuncCall(String json);
}
