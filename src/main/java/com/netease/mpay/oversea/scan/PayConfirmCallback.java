package com.netease.mpay.oversea.scan;

/**
 * The result of confirmPay: onSuccess on any server success, onFailure on any error.
 */
public interface PayConfirmCallback {
    void onSuccess();

    void onFailure();
}
