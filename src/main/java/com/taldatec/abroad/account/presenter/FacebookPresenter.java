/*
 * Signs in with Facebook and, when the result is usable, registers the account with the backend
 * through a new RegisterPresenter. Each stage is tracked as an analytics event, and every outcome
 * goes to the ILoginResult passed to doFacebookLogin.
 */
package com.taldatec.abroad.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.facebook.listener.FBSignListener;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taldatec.abroad.utils.LKLog;

public class FacebookPresenter extends RegisterPresenter {

    ILoginResult mLoginResult;

    public void doFacebookLogin(Activity activity, final String deviceId, final ILoginResult result) {
        mLoginResult = result;
        Analyze.trackEvent("sdk_invoke_facebook");
        FBClient.getInstance().signInWithMeInfo(new FBSignListener() {
            @Override
            public void onSignSuccess(String uid, String token, String FBName) {
                LKLog.i("onSignSuccess: uid=" + uid + ", fbName=" + FBName);
                // Only this three-argument success callback carries on. An empty uid or token ends
                // the login with code -1.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
                    mLoginResult.onLoginFailed(-1, "token is null");
                } else {
                    Analyze.trackEvent("sdk_facebook_auth_success");
                    RegisterPresenter presenter = new RegisterPresenter();
                    // The Facebook token fills both the name slot and the token slot, with
                    // third-party type "11".
                    presenter.doRegisterThird(token, token, "11", deviceId, mLoginResult);
                }
            }

            @Override
            public void onSignSuccess(String uid, String token) {
                // This variant only logs, and the login result is not called from it.
                LKLog.i("onSignSuccess: uid=" + uid);
            }

            @Override
            public void onSignFailed() {
                Analyze.trackEvent("sdk_facebook_auth_failed", "Facebook onSignFailed");
                mLoginResult.onLoginFailed(-1, "Facebook onSignFailed");
            }
        });
    }
}
