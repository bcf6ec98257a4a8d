/*
 * Changes an account's password on the server and, once the server accepts the change, stores the
 * new plain password in the local user record. doModifyPassWord RSA-encrypts the old password, the
 * new password and the account name, adds the game id from AppEnvironment, and posts them to the
 * update URL. The callbacks read the fields it set. Known server error codes are turned into fixed
 * messages before they reach the IModifyPwdResult callback. The database write runs on
 * ThreadPoolManager.EXECUTOR.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.config.Contants;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe:修改密码的网络请求
 */
public class ModifyPwdPresenter {

    /**
     * New password in plain text, written into the user record only after the server accepts the
     * change.
     */
    private String mNewPassword;
    private UserInfo mUserInfo;
    private IModifyPwdResult mIModifyPwdResult;

    /**
     * 修改密码
     *
     * @param userInfo                 用户信息
     * @param oldPassword              旧密码
     * @param newPassword              新密码
     * @param iModifyPwdResultCallBack 回调
     */
    public void doModifyPassWord(final UserInfo userInfo, String oldPassword, String newPassword, IModifyPwdResult iModifyPwdResultCallBack) {
        this.mUserInfo = userInfo;
        this.mNewPassword = newPassword;
        this.mIModifyPwdResult = iModifyPwdResultCallBack;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String cipher_old_pwd = RSAUtil.encryptByPublicKeyForSpilt(oldPassword.getBytes());
            String cipher_new_pwd = RSAUtil.encryptByPublicKeyForSpilt(newPassword.getBytes());
            String key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
            LKLog.i("修改密码地址：" + Contants.UPDATE_PASSWORD_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", userInfo.getAccount());
            params.put("oldPassword", cipher_old_pwd);
            params.put("newPassword", cipher_new_pwd);
            params.put("gameId", gameId);
            params.put("key", key);
            HttpUtils.post(Contants.UPDATE_PASSWORD_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The record keeps the plain value, not the cipher, because LoginPresenter
                    // encrypts a type 0 account's stored password itself.
                    mUserInfo.setPassword(mNewPassword);
                    saveData(mUserInfo);
                    // This callback can fire before the queued save has reached the database.
                    mIModifyPwdResult.onModifySuccess(mUserInfo);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // -1402 is reported as a wrong old password, -200 as an error while changing,
                    // and 0 as a missing account. Any other code passes through with the server's
                    // own message.
                    switch (errorCode) {
                        case -1402:
                            mIModifyPwdResult.onModifyFailed(-1402, "老密码不正确");
                            break;
                        case -200:
                            mIModifyPwdResult.onModifyFailed(-200, "执行修改密码出错");
                            break;
                        case 0:
                            mIModifyPwdResult.onModifyFailed(0, "账号不存在");
                            break;
                        default:
                            mIModifyPwdResult.onModifyFailed(errorCode, errorMsg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // An exception before posting is only logged, and the callback is not called.
            LKLog.i(e.toString());
        }
    }

    /**
     * 修改密码后保存用户信息
     *
     * @param userInfo 用户信息
     */
    private void saveData(final UserInfo userInfo) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().saveUser(userInfo);
            }
        });
    }

}
