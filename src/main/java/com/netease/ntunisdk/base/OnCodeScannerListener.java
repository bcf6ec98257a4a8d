package com.netease.ntunisdk.base;

/**
 * Results of ntPresentQRCodeScanner, passed on by SdkBase.codeScannerDone.
 */
public interface OnCodeScannerListener {
    void codeScannerFinish(int code, String result);
}
