/*
 * Reports the outcome of binding a guest account to another account.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.AccessUserInfo;

public interface IBindResult {
    void onBindSuccess(AccessUserInfo accessUserInfo);
    void onBindFailed(int code, String msg);
}
