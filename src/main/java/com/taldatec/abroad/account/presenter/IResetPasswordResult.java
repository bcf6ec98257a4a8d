/*
 * Reports a successful password reset, or a failure code and message.
 */
package com.taldatec.abroad.account.presenter;

public interface IResetPasswordResult {
    void onResetPasswordSuccess();
    void onResetPasswordFaield(int code, String msg);
}
