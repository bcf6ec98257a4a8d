/*
 * Reports a login's user info on success, or a failure code and message.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.AccessUserInfo;

public interface ILoginResult {
    void onLoginSuccess(AccessUserInfo accessUserInfo);
    void onLoginFailed(int code, String msg);
}
