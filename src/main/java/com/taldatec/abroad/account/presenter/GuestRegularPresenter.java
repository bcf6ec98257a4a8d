/*
 * Turns the local guest account into a regular account with the chosen name and password.
 * doGuestConvertToLK loads the guest through selectGuest and posts the encrypted password and
 * guest name to the server. On success it deletes the local guest, logs in with the new
 * credentials, and maps the login outcome onto the IBindResult. selectGuest and deleteLocalGuest
 * are shared with the third-party bind subclass.
 */
package com.taldatec.abroad.account.presenter;

import android.os.Handler;
import android.os.Looper;

import com.taldatec.abroad.AccessUserInfo;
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
 * 临客绑定正式账号
 */
public class GuestRegularPresenter extends LoginPresenter {

    /**
     * The account, password and callback are stored so the asynchronous callbacks below can read
     * them; each new call overwrites them.
     */
    private String mAccount;
    private IBindResult mBindResult;
    private String mPassword;

    public void doGuestConvertToLK(final String account, final String password, final String deviceId, IBindResult result) {
        mAccount = account;
        mPassword = password;
        mBindResult = result;
        selectGuest(new OnSelectListener() {
            @Override
            public void onResult(UserInfo guest) {
                if (guest == null) {
                    mBindResult.onBindFailed(-1, "guest is null");
                    return;
                }
                String gameId = AppEnvironment.getInstance().getGameId();
                // The same fixed verification code is sent with every request.
                String code = "123456";
                try {
                    // Both the password and the guest name are RSA-encrypted. The guest name is
                    // also sent in plain text as oldPassport.
                    String cipher_pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
                    String guestAccount = RSAUtil.encryptByPublicKeyForSpilt(guest.getAccount().getBytes());
                    LKLog.i("游客转正地址：" + Contants.TOURIST_BIND_LK_URL);
                    LKLog.i("地址参数验证码：" + code);
                    LKLog.i("guest=" + guest.getAccount() + ", account=" + account);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("newPassport", account);
                    map.put("oldPassport", guest.getAccount());
                    map.put("password", cipher_pwd);
                    map.put("type", "7");
                    map.put("verificationCode", code);
                    map.put("gameId", gameId);
                    map.put("id", deviceId);
                    map.put("key", guestAccount);
                    HttpUtils.post(Contants.TOURIST_BIND_LK_URL, map, new HttpListener() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // The guest row is deleted on a pool thread without waiting, while the
                            // login below starts at once.
                            deleteLocalGuest();
                            UserInfo info = new UserInfo();
                            info.setAccount(mAccount);
                            info.setPassword(mPassword);
                            // The new account is stored as type 0 with bindEmail set to 1, then
                            // logged in with the plain password.
                            info.setType(0);
                            info.setBindEmail(1);
                            LoginPresenter presenter = new LoginPresenter();
                            presenter.doLogin(info, mLoginResult);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (mBindResult != null) {
                                // Codes -1402 and -1 keep their code but get fixed local messages;
                                // other codes pass through with the server's message.
                                switch (code) {
                                    case -1402:
                                        mBindResult.onBindFailed(-1402, "玩家原账号不存在");
                                        break;
                                    case -1:
                                        mBindResult.onBindFailed(-1, "绑定失败");
                                        break;
                                    default:
                                        mBindResult.onBindFailed(code, msg);
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // An encryption or request error is only printed, and no bind callback runs.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the guest on a pool thread and calls the listener on the main thread, so the
     * request's callbacks come back there; the guest may be null.
     */
    protected void selectGuest(final OnSelectListener listener) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final UserInfo guest = DBUtil.getInstance().queryTouristUser();
                // With a null listener the query still runs, but its result is dropped.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(guest);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the stored guest on a pool thread; callers get no signal when it finishes.
     */
    protected void deleteLocalGuest() {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance().deleteTourist();
            }
        });
    }

    /**
     * Relays the login outcome to the bind callback. mBindResult has to be set first, which
     * doGuestConvertToLK does.
     */
    ILoginResult mLoginResult = new ILoginResult() {
        @Override
        public void onLoginSuccess(AccessUserInfo accessUserInfo) {
            mBindResult.onBindSuccess(accessUserInfo);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            mBindResult.onBindFailed(code, msg);
        }
    };

    /**
     * Receives the guest row, or null, which callers treat as a failure.
     */
    protected interface OnSelectListener {
        void onResult(UserInfo info);
    }
}
