/*
 * Runs Google sign-in in one of two modes, plain GoogleAuth or GoogleGame, and registers the
 * signed-in account with the backend through a new RegisterPresenter using third-party type "10".
 * Each login first initializes the chosen client, then signs in with it, then checks the id token
 * and the account id before registering. Failures and empty values go to the ILoginResult as code
 * -1. The client from the latest init is kept in a static field so that doGoogleLogout can sign
 * out later from any instance.
 */
package com.taldatec.abroad.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.google.GoogleAuth;
import com.taldatec.abroad.google.GoogleGame;
import com.taldatec.abroad.google.GoogleInitListener;
import com.taldatec.abroad.google.GoogleLoginListener;
import com.taldatec.abroad.google.GoogleLogoutListener;
import com.taldatec.abroad.utils.LKLog;

public class GooglePresenter extends RegisterPresenter {

    /**
     * This field is shared by all instances and overwritten by every init. It stays null until one
     * of the login methods has finished its init.
     */
    public static GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the callback of the latest login call, so a newer call replaces the target of an older
     * pending one.
     */
    ILoginResult mLoginResult;

    public void doGoogleLogin(Activity activity, final String deviceId, final ILoginResult result) {
        mLoginResult = result;
        Analyze.trackEvent("sdk_invoke_google");
        // Sign-in starts only inside initFinish, because it needs the client that init hands back.
        GoogleAuth.getInstance().googleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient googleSignInClient) {
                mGoogleSignInClient = googleSignInClient;
                LKLog.i("GoogleAuth1 init finish");
                GoogleAuth.getInstance().googleAuthLogin(activity, googleSignInClient, new GoogleLoginListener() {
                    @Override
                    public void loginSuccess(GoogleSignInAccount accountInfo) {
                        LKLog.d("google登录成功, accountInfo=" + accountInfo);
                        String token = accountInfo.getIdToken();
                        String openId = accountInfo.getId();
                        LKLog.d("GoogleAuth1: uid=" + openId);
                        // If either value is empty, the login ends with -1 before registration is
                        // attempted.
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                            mLoginResult.onLoginFailed(-1, "token is null");
                        } else {
                            Analyze.trackEvent("sdk_google_auth_success");
                            RegisterPresenter presenter = new RegisterPresenter();
                            // The account id is sent as the name and the id token as the token.
                            presenter.doRegisterThird(openId, token, "10", deviceId, mLoginResult);
                        }
                    }

                    @Override
                    public void LoginFailed(String msgStr) {
                        LKLog.d("google登录失败");
                        Analyze.trackEvent("sdk_google_auth_failed", msgStr);
                        mLoginResult.onLoginFailed(-1, "onSignFailed");
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as doGoogleLogin but goes through GoogleGame; both methods track the
     * same analytics events.
     */
    public void doGoogleGameLogin(Activity activity, final String deviceId, final ILoginResult result) {
        mLoginResult = result;
        Analyze.trackEvent("sdk_invoke_google");
        GoogleGame.getInstance().googleGameInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient googleSignInClient) {
                mGoogleSignInClient = googleSignInClient;
                LKLog.i("GoogleGame init finish");
                GoogleGame.getInstance().googleGameLogin(activity, googleSignInClient, new GoogleLoginListener() {
                    @Override
                    public void loginSuccess(GoogleSignInAccount accountInfo) {
                        LKLog.i("googlegame登录成功, accountInfo=" + accountInfo);
                        String token = accountInfo.getIdToken();
                        String openId = accountInfo.getId();
                        LKLog.i("GoogleGame: uid=" + openId);
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                            mLoginResult.onLoginFailed(-1, "token is null");
                        } else {
                            Analyze.trackEvent("sdk_google_auth_success");
                            RegisterPresenter presenter = new RegisterPresenter();
                            presenter.doRegisterThird(openId, token, "10", deviceId, mLoginResult);
                        }
                    }

                    @Override
                    public void LoginFailed(String msgStr) {
                        LKLog.d("googlegame登录失败");
                        Analyze.trackEvent("sdk_google_auth_failed", msgStr);
                        mLoginResult.onLoginFailed(-1, "onSignFailed");
                    }
                });
            }
        });
    }

    public void doGoogleLogout(Activity activity, GoogleLogoutListener listener) {
        // With no client from an earlier init, nothing is signed out and the listener is not
        // called.
        if (mGoogleSignInClient != null) {
            // In GoogleGame mode logout only writes a log line, so the listener is not called here
            // either.
            if (AppEnvironment.getInstance().isUseGoogleGame()) {
                LKLog.i("googlegame退出");
            } else {
                GoogleAuth.getInstance().googleAuthLogout(activity, GooglePresenter.mGoogleSignInClient, listener);
            }
        } else {
            LKLog.i("mGoogleSignInClient为空");
        }
    }
}
