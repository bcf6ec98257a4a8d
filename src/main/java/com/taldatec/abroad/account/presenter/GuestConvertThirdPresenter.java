/*
 * Binds the device's local guest account to a Facebook or Google account. Once the third-party
 * sign-in yields a token, executeBind loads the stored guest, and the handler posts the bind
 * request with the guest name and its RSA-encrypted form. On success the local guest row is
 * deleted and the bound account is logged in through LoginPresenter; mLoginResult turns that
 * login's outcome into bind callbacks. The pending callback and the account type to store are held
 * in fields between these asynchronous steps, so a second bind started before the first finishes
 * overwrites them.
 */
package com.taldatec.abroad.account.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.config.Contants;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.abroad.facebook.listener.FBSignListener;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taldatec.abroad.google.GoogleAuth;
import com.taldatec.abroad.google.GoogleGame;
import com.taldatec.abroad.google.GoogleInitListener;
import com.taldatec.abroad.google.GoogleLoginListener;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GuestConvertThirdPresenter extends GuestRegularPresenter {

    /**
     * This is separate from the parent's private field of the same name; only this class's flows
     * set and read it.
     */
    private IBindResult mBindResult;
    /**
     * Holds the UserInfo type given to the account after binding. The Facebook path sets it to 2
     * and the Google path sets it to 3, each before executeBind runs.
     */
    private int mBindAccountType = 2;

    public void doGuestConvertToFB(Activity activity, final IBindResult result) {
        mBindResult = result;
        FBClient client = FBClient.getInstance();
        // The shared Facebook client is released before this sign-in, which the plain Facebook
        // login does not do.
        client.release();
        client.signInWithMeInfo(new FBSignListener() {
            @Override
            public void onSignSuccess(String uid, String token, String FBName) {
                LKLog.i("onSignSuccess: uid=" + uid + ", fbName=" + FBName);
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                    mBindResult.onBindFailed(-1, "token is null");
                } else {
                    mBindAccountType = 2;
                    // As in the Facebook login, the token fills both the name slot and the token
                    // slot, with type "11".
                    executeBind(token, token, "11");
                }
            }

            @Override
            public void onSignSuccess(String uid, String token) {
                LKLog.i("onSignSuccess: uid=" + uid);
            }

            @Override
            public void onSignFailed() {
                mBindResult.onBindFailed(-1, "Facebook onSignFailed");
            }
        });
    }

    public void doGuestConvertToGoogle(final Activity activity, final IBindResult result) {
        mBindResult = result;
        // The app setting that chooses between GoogleGame and GoogleAuth here is the same one that
        // controls Google logout behaviour.
        if (AppEnvironment.getInstance().isUseGoogleGame()) {
            GoogleGame.getInstance().googleGameInit(activity, new GoogleInitListener() {
                @Override
                public void initFinish(GoogleSignInAccount account, GoogleSignInClient googleSignInClient) {
                    LKLog.i("GoogleGame init finish");
                    GoogleGame.getInstance().googleGameLogin(activity, googleSignInClient, new GoogleLoginListener() {
                        @Override
                        public void loginSuccess(GoogleSignInAccount accountInfo) {
                            LKLog.d("google登录成功, accountInfo=" + accountInfo);
                            String token = accountInfo.getIdToken();
                            // Unlike the Google login, binding sends the account email rather than
                            // the account id as the third-party name.
                            String email = accountInfo.getEmail();
                            LKLog.d("GoogleGame: email=" + email);
                            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(email)) {
                                mBindResult.onBindFailed(-1, "token is null");
                            } else {
                                mBindAccountType = 3;
                                executeBind(email, token, "10");
                            }
                        }

                        @Override
                        public void LoginFailed(String msgStr) {
                            LKLog.d("google登录失败");
                            mBindResult.onBindFailed(-1, "onSignFailed");
                        }
                    });
                }
            });
        } else {
            GoogleAuth.getInstance().googleAuthInit(activity, new GoogleInitListener() {
                @Override
                public void initFinish(GoogleSignInAccount account, GoogleSignInClient googleSignInClient) {
                    LKLog.i("GoogleAuth1 init finish");
                    GoogleAuth.getInstance().googleAuthLogin(activity, googleSignInClient, new GoogleLoginListener() {
                        @Override
                        public void loginSuccess(GoogleSignInAccount accountInfo) {
                            LKLog.d("google登录成功, accountInfo=" + accountInfo);
                            String token = accountInfo.getIdToken();
                            String email = accountInfo.getEmail();
                            LKLog.d("GoogleAuth1: email=" + email);
                            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(email)) {
                                mBindResult.onBindFailed(-1, "token is null");
                            } else {
                                mBindAccountType = 3;
                                executeBind(email, token, "10");
                            }
                        }

                        @Override
                        public void LoginFailed(String msgStr) {
                            LKLog.d("google登录失败");
                            mBindResult.onBindFailed(-1, "onSignFailed");
                        }
                    });
                }
            });
        }

    }

    /**
     * The guest lookup runs on a pool thread; its result comes back on the main thread and the
     * request is handed to the handler through a message.
     */
    private void executeBind(final String thirdName, final String token, final String type) {
        selectGuest(new OnSelectListener() {
            @Override
            public void onResult(UserInfo guest) {
                // If no guest is stored, the bind fails with -1 and no request is sent.
                if (guest == null) {
                    mBindResult.onBindFailed(-1, "guest is null");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("thirdName", thirdName);
                bundle.putString("token", token);
                bundle.putString("type", type);
                bundle.putString("account", guest.getAccount());
                // The values reach the handler as Bundle strings, and handleMessage reads them
                // back under the same keys.
                Message message = new Message();
                message.setData(bundle);
                // sendMessage queues the message, so the request is sent on a later turn of the
                // handler's looper.
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this presenter.
     * The presenter must therefore be built on a thread that has a looper, normally the main
     * thread, and handleMessage then runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String gameId = AppEnvironment.getInstance().getGameId();
                String thirdName = msg.getData().getString("thirdName");
                String token = msg.getData().getString("token");
                String type = msg.getData().getString("type");
                String account = msg.getData().getString("account");
                // The guest name is sent twice: in plain text as passportName and RSA-encrypted as
                // key.
                String guestAccount = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());

                LKLog.i("游客绑定三方账号地址：" + Contants.TOURIST_BIND_THIRD_URL);

                HashMap<String, String> map = new HashMap<>();
                map.put("passportName", account);
                map.put("thirdName", thirdName);
                map.put("token", token);
                map.put("type", type);
                map.put("gameId", gameId);
                map.put("key", guestAccount);
                HttpUtils.post(Contants.TOURIST_BIND_THIRD_URL, map, new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The response's data field becomes the bound account name; if the field
                        // is absent, optString gives an empty string.
                        String transfer_account = data.optString("data");
                        // The deletion runs on a pool thread and is not awaited, so it can overlap
                        // the login below.
                        deleteLocalGuest();
                        UserInfo thirdUser = new UserInfo();
                        thirdUser.setType(mBindAccountType);
                        thirdUser.setAccount(transfer_account);
                        LoginPresenter presenter = new LoginPresenter();
                        // mLoginResult here resolves to this class's own field, so the login
                        // outcome goes to the bind callback.
                        presenter.doLogin(thirdUser, mLoginResult);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Codes -1406 and -1402 keep their code but get a fixed local message. Any
                        // other code passes through with the server's message.
                        if (mBindResult != null) {
                            switch (code) {
                                case -1406:
                                    mBindResult.onBindFailed(-1406, "要关联的账号不存在");
                                    break;
                                case -1402:
                                    mBindResult.onBindFailed(-1402, "type类型错误");
                                    break;
                                default:
                                    mBindResult.onBindFailed(code, msg);
                                    break;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while building or sending the request is only printed, and the
                // bind callback is not called.
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes the bound account's login outcome to the pending bind callback unchanged.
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
}
