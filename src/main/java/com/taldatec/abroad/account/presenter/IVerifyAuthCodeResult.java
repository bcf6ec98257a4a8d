/*
 * Reports whether an auth code was verified, or a failure code and message.
 */
package com.taldatec.abroad.account.presenter;

public interface IVerifyAuthCodeResult {
    void onVerifyAuthCodeSuccess();
    void onVerifyAuthCodeFailed(int code, String msg);
}
