/*
 * Reports a password change: the updated user, or a failure code and message.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.db.UserInfo;

public interface IModifyPwdResult {
    void onModifySuccess(UserInfo user);
    void onModifyFailed(int code, String message);
}
