package com.netease.mpay.oversea.scan;

public interface ScannerCallback {
    /**
     * The user left the scanner without confirming.
     */
    void onScannerCancel();

    /** The login on PC is confirmed; msg is the scanned code's data. */
    void onScannerLoginSuccess(String msg);

    /** A payment code: msg is its data, the payment to make. */
    void onScannerNeedPay(String msg);
}
