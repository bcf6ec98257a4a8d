/*
 * Resets an email account's password using a verification code, then stores the new credentials
 * locally. resetPassword RSA-encrypts the new password and the account name and posts them with
 * the code and the game id. On success it builds a UserInfo from the fields it saved, as type 0
 * with email bound. saveData runs on ThreadPoolManager.EXECUTOR and either merges into the row
 * found by account name or inserts a new one.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.config.Contants;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.pay.google.utils.ThreadPoolManager;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordPresenter {

    /**
     * Account and new plain password, kept for the success callback, which builds the stored
     * record from them.
     */
    private String mAccount;
    private String mPassword;
    private IResetPasswordResult mResetPasswordResult;

    public void resetPassword(String account, String password, String authCode, IResetPasswordResult callBack) {
        this.mAccount = account;
        this.mPassword = password;
        this.mResetPasswordResult = callBack;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String pwdStr = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            String accountStr = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
            LKLog.i("重置密码地址：" + Contants.RESET_PASSWORD_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", account);
            // sendType "1" is the same value SendAuthCodePresenter sends when requesting a code.
            params.put("sendType", "1");
            params.put("newPassword", pwdStr);
            params.put("verificationCode", authCode);
            params.put("key", accountStr);
            params.put("gameId", gameId);
            HttpUtils.post(Contants.RESET_PASSWORD_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(mAccount);
                    userInfo.setPassword(mPassword);
                    // After a reset the account is recorded as type 0 with email bound, whatever
                    // type it had locally before.
                    userInfo.setType(0);
                    userInfo.setBindEmail(1);
                    userInfo.setLastLoginTime(DeviceUtils.getNowTime());
                    saveData(userInfo);
                    // Reported as soon as the save is queued, not after it completes.
                    mResetPasswordResult.onResetPasswordSuccess();
                }

                @Override
                public void onFailure(int resultCode, String message) {
                    if (mResetPasswordResult != null) {
                        // -1202 is reported as a wrong send category and -200 as an error while
                        // resetting; other codes pass through unchanged.
                        switch (resultCode) {
                            case -1202:
                                mResetPasswordResult.onResetPasswordFaield(-1202, "发送的类别错误");
                                break;
                            case -200:
                                mResetPasswordResult.onResetPasswordFaield(-200, "执行重置密码出错");
                                break;
                            default:
                                mResetPasswordResult.onResetPasswordFaield(resultCode, message);
                                break;
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions before posting are only printed, and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * 保存重置密码后的用户信息，本地已有该账号时更新其记录
     *
     * @param userInfo 用户信息
     */
    protected void saveData(final UserInfo userInfo) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An existing row keeps its other fields and only takes the new password, email
                // flag, type and login time. With no row, the new object is saved as it is.
                UserInfo user = DBUtil.getInstance().queryByPassport(userInfo.getAccount());
                if (user != null) {
                    user.setPassword(userInfo.getPassword());
                    user.setBindEmail(userInfo.getBindEmail());
                    user.setType(userInfo.getType());
                    user.setLastLoginTime(userInfo.getLastLoginTime());
                    DBUtil.getInstance().saveUser(user);
                } else {
                    DBUtil.getInstance().saveUser(userInfo);
                }
            }
        });
    }
}
