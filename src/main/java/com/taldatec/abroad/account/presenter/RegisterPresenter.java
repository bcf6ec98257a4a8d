/*
 * Creates accounts on the server in three ways (guest, email and third-party) and then completes
 * the login for the new or already-registered account. Each register method stores the callback
 * and RSA-encrypts the game id as key. Each fills the same form fields, differing in the type
 * code: "2", "7", or the caller's requestType. It then posts to the registration URL. A body
 * result of 1 or -1407 goes to registerSuccess. That method builds a UserInfo from the response
 * and either finishes the login itself from a returned token or hands off to a new LoginPresenter.
 * The class extends LoginPresenter to reuse its saveData, and keeps its own callback field because
 * the parent's is private.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.config.Contants;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.http.ErrorMessages;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:注册的接口
 */
public class RegisterPresenter extends LoginPresenter {

    /**
     * Callback that the failure handlers and registerSuccess report to; each register method
     * overwrites it.
     */
    private ILoginResult mLoginResult;
    /**
     * Email password as typed, kept so registerSuccess can store it instead of the password field
     * the server returns.
     */
    private String mPassword;

    /**
     * Registers a guest tied to the device id and game id; account name, token, password and
     * verification code are fixed values.
     */
    public void doRegisterGuest(String gameId, String deviceId, final ILoginResult loginResult) {
        this.mLoginResult = loginResult;
        try {
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            LKLog.i("游客注册地址：" + Contants.REGISIT_USER_URL);
            HashMap<String, String> params = new HashMap<>();
            // The fixed name sent here is not what gets stored: registerSuccess takes the account
            // name from the response.
            params.put("passportName", "123456aaa");
            params.put("token", "");
            params.put("password", "");
            params.put("type", "2");
            params.put("gameId", gameId);
            params.put("id", deviceId);
            params.put("key", key);
            params.put("verificationCode", "");
            HttpUtils.post(Contants.REGISIT_USER_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // the response carries the account's password and token, so only its result code is logged
                    LKLog.i("游客注册获取的数据：" + response.optInt("result"));
                    // The registration outcome comes in the body's result field. 1 means a new
                    // account and -1407 an existing one, and both continue to login.
                    int result = response.optInt("result");
                    switch (result) {
                        case -1407:
                            LKLog.i("Facebook登录时，该用户已经被注册");
                            registerSuccess(result, response);
                            break;
                        case 1:
                            registerSuccess(result, response);
                            break;
                        default:
                            // In the guest flow, any other result only produces an analytics
                            // event; the caller's callback is not invoked.
                            Analyze.trackEvent("sdk_register_failed", ErrorMessages.getMessage(result));
                            break;
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // With no callback set, neither the event nor the report happens.
                    if (mLoginResult != null) {
                        Analyze.trackEvent("sdk_register_failed", "网络请求错误，请稍后重试！");
                        mLoginResult.onLoginFailed(errorCode, errorMsg);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers an email account with the typed password, sent RSA-encrypted as type "7".
     */
    public void doRegisterEmail(String account, String password, String deviceId, final ILoginResult loginResult) {
        this.mLoginResult = loginResult;
        this.mPassword = password;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            LKLog.i("注册地址：" + Contants.REGISIT_USER_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", account);
            params.put("token", "");
            params.put("password", cipher_pwd);
            params.put("type", "7");
            params.put("gameId", gameId);
            params.put("id", deviceId);
            params.put("key", key);
            params.put("verificationCode", "");
            HttpUtils.post(Contants.REGISIT_USER_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    int result = response.optInt("result");
                    // Results other than 1 and -1407 end here with no event and no callback.
                    switch (result) {
                        case -1407:
                            LKLog.i("Facebook登录时，该用户已经被注册");
                            registerSuccess(result, response);
                            break;
                        case 1:
                            registerSuccess(result, response);
                            break;
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (mLoginResult != null) {
                        Analyze.trackEvent("sdk_register_failed", "网络请求错误，请稍后重试！");
                        mLoginResult.onLoginFailed(errorCode, errorMsg);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a third-party account. uid becomes the account name and accessToken the provider
     * token. requestType is sent as the type code, and registerSuccess maps "11" and "10" to local
     * types 2 and 3.
     */
    public void doRegisterThird(String uid, String accessToken, String requestType,
                                String deviceId, final ILoginResult loginResult) {
        this.mLoginResult = loginResult;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            // The same fixed literal that LoginPresenter encrypts for types 2 and 3, so a later
            // login matches it.
            String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
            LKLog.i("key:" + key + ", pwd=" + cipher_pwd);

            LKLog.i("第三方注册地址：" + Contants.REGISIT_USER_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", uid);
            params.put("token", accessToken);
            params.put("password", cipher_pwd);
            params.put("type", requestType);
            params.put("gameId", gameId);
            params.put("id", deviceId);
            params.put("key", key);
            params.put("verificationCode", "");

            HttpUtils.post(Contants.REGISIT_USER_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    int result = response.optInt("result");
                    switch (result) {
                        case -1407:
                            LKLog.i("Facebook登录时，该用户已经被注册");
                            registerSuccess(result, response);
                            break;
                        case 1:
                            registerSuccess(result, response);
                            break;
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (mLoginResult != null) {
                        Analyze.trackEvent("sdk_register_failed", "网络请求错误，请稍后重试！");
                        mLoginResult.onLoginFailed(errorCode, errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册成功后登录
     *
     * @param result   注册接口返回的结果码
     * @param response 注册接口返回的数据
     */
    private void registerSuccess(int result, JSONObject response) {
        // Turns a registration reply into a stored login, or into a follow-up login request.
        try {
            // getJSONObject throws when data or info is missing; the JSONException is caught
            // below, and then the caller gets no callback.
            JSONObject dataObject = response.getJSONObject("data");
            JSONObject infoObject = dataObject.getJSONObject("info");
            String passportName = infoObject.optString("passportName");
            String password = infoObject.optString("password");
            String thirdUid = infoObject.optString("thirdUid");
            String token = dataObject.optString("token");
            String type = dataObject.optString("type");

            UserInfo userInfo = new UserInfo();
            userInfo.setAccount(passportName);
            userInfo.setPassword(password);
            // Server type to local type: "11"→2 and "10"→3, both without email; "7"→0 with email
            // bound; anything else→1 without email. For example, a guest reply with type "2" falls
            // to the last branch and is stored as type 1.
            if (type.equals("11")) {//Facebook账号
                userInfo.setType(2);
                userInfo.setBindEmail(0);
                Analyze.trackEvent("sdk_facebook_register_success");
            } else if (type.equals("10")) {//Google账号
                userInfo.setType(3);
                userInfo.setBindEmail(0);
                Analyze.trackEvent("sdk_google_register_success");
            } else if (type.equals("7")) {//注册邮箱
                // The typed password replaces the one read from info, so the record holds the
                // plain value LoginPresenter encrypts for type 0.
                userInfo.setPassword(mPassword);
                userInfo.setType(0);
                userInfo.setBindEmail(1);
                Analyze.trackEvent("sdk_account_register_success");
            } else {//注册游客
                userInfo.setType(1);
                userInfo.setBindEmail(0);
                Analyze.trackEvent("sdk_account_register_success");
            }

            if (result == 1) {//注册成功
                // For result 1, an empty token means a separate login call is still needed. A
                // token means the registration reply itself completes the login.
                if (token.equals("")) {//没有token时再调用登录接口
                    // A fresh LoginPresenter performs the login; its doLogin saves the user and
                    // reports to the same callback.
                    new LoginPresenter().doLogin(userInfo, mLoginResult);
                } else {//有token时直接登录成功
                    userInfo.setLastLoginTime(DeviceUtils.getNowTime());
                    // Inherited from LoginPresenter, so the write is queued on the shared
                    // executor.
                    saveData(userInfo);
                    // thirdUid from info fills the slot that LoginPresenter fills from thirdInfo.
                    AccessUserInfo accessUserInfo = new AccessUserInfo(passportName, token, thirdUid, userInfo.getType());
                    mLoginResult.onLoginSuccess(accessUserInfo);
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
            } else if (result == -1407) {//已注册
                // For -1407 the login call is always made, even when the reply also carries a
                // token.
                new LoginPresenter().doLogin(userInfo, mLoginResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
