package com.netease.ntunisdk.base;

/**
 * SdkBase reports false when the channel cannot share.
 */
public interface OnShareListener {
    void onShareFinished(boolean bSucceed);
}
