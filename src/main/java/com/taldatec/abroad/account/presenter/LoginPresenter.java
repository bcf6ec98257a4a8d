/*
 * Logs an account in to the account server and reports the result to an ILoginResult callback.
 * doLogin uses the account type to pick which password bytes to send and which login-type code to
 * use. It RSA-encrypts the password and the account name through RSAUtil and posts them with
 * HttpUtils. The HttpListener callbacks read the fields doLogin set rather than its arguments. So
 * a second doLogin on the same instance before the first reply arrives makes that first reply use
 * the second call's user and callback. On success the login time is stamped, the record is saved
 * locally on ThreadPoolManager.EXECUTOR, the caller receives an AccessUserInfo and an analytics
 * event is sent.
 */
package com.taldatec.abroad.account.presenter;

import android.util.Base64;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.analyze.Analyze;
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

/**
 * Describe:登录的接口
 */
public class LoginPresenter {

    /**
     * User being logged in, kept so the asynchronous success callback can stamp, save and report
     * it.
     */
    private UserInfo mUserInfo;
    private ILoginResult mLoginResult;

    public void doLogin(final UserInfo userInfo, ILoginResult loginResult) {
        this.mUserInfo = userInfo;
        this.mLoginResult = loginResult;

        String cipher_pwd = null, key = null, loginType = null;
        try {
            // Type decides what is sent. 0 encrypts the typed password bytes as login type "7". 1
            // Base64-decodes the stored password first, as type "2". 2 and 3 encrypt a fixed
            // literal instead of a user password, as types "11" and "10". Any other type leaves
            // password, key and type null, and they are put into the params that way.
            switch (mUserInfo.getType()) {
                case 0:
                    cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getPassword().getBytes());
                    // For every handled type the account name goes out twice: in plain as
                    // passportName and RSA-encrypted as key.
                    key = RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    loginType = "7";
                    break;
                case 1:
                    // Type 1 expects the stored password as Base64 text, so it is decoded back to
                    // raw bytes before encryption.
                    cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(Base64.decode(mUserInfo.getPassword(), Base64.DEFAULT));
                    key = RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    loginType = "2";
                    break;
                case 2:
                    cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
                    key = RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    loginType = "11";
                    break;
                case 3:
                    cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
                    key = RSAUtil.encryptByPublicKeyForSpilt(mUserInfo.getAccount().getBytes());
                    loginType = "10";
                    break;
                default:
                    break;
            }

            LKLog.i("登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", mUserInfo.getAccount());
            params.put("password", cipher_pwd);
            params.put("type", loginType);
            params.put("key", key);
            HttpUtils.post(Contants.LKACCOUNT_LOGIN_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    // data carries the session token and thirdInfo the third-party id; optString
                    // yields an empty string when either is absent.
                    String token = response.optString("data");
                    String thirdId = response.optString("thirdInfo");
                    mUserInfo.setLastLoginTime(DeviceUtils.getNowTime());
                    // The save is queued on a pool thread, so the success callback below can run
                    // before the database row is written.
                    saveData(mUserInfo);
                    AccessUserInfo accessUserInfo = new AccessUserInfo(mUserInfo.getAccount(), token, thirdId, mUserInfo.getType());
                    mLoginResult.onLoginSuccess(accessUserInfo);

                    // Types 0 and 1 share the account event, 2 and 3 get their own events, and any
                    // other type sends no event.
                    switch (accessUserInfo.getAccountType()) {
                        case 0:
                        case 1:
                            Analyze.trackEvent("sdk_account_enter_success");
                            break;
                        case 2:
                            Analyze.trackEvent("sdk_facebook_enter_success");
                            break;
                        case 3:
                            Analyze.trackEvent("sdk_google_enter_success");
                            break;
                    }

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    mLoginResult.onLoginFailed(errorCode, errorMsg);
                    Analyze.trackEvent("sdk_enter_failed", errorMsg);
                }
            });
        } catch (Exception e) {
            // Encryption or request-building exceptions are only printed, and neither callback
            // method is invoked.
            e.printStackTrace();
        }
    }


    /**
     * 本地数据库保存用户信息
     *
     * @param userInfo 用户信息
     */
    protected void saveData(final UserInfo userInfo) {
        // Database writes are handed to the shared executor so they run off the calling thread;
        // RegisterPresenter reuses this method.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().saveUser(userInfo);
            }
        });
    }

    /**
     * 根据账号删除本地信息
     *
     * @param userInfo 用户信息
     */
    public void deleteLocalAccount(final UserInfo userInfo) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The local row is matched by account name alone.
                DBUtil.getInstance().deleteByPassport(userInfo.getAccount());
            }
        });
    }

}
