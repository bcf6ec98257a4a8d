/*
 * Reports the auth code that was sent, or a failure code and message.
 */
package com.taldatec.abroad.account.presenter;

public interface ISendAuthCodeResult {
    void onSendAuthCodeSuccess(String authCode);
    void onSendAuthCodeFailed(int code, String msg);
}
