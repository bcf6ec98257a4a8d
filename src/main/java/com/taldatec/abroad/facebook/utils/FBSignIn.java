/*
 * Logs the user into Facebook and reports the user id and token, optionally with the name, to an
 * FBSignListener. SignIn skips the login dialog when FBClient.accessToken already grants
 * user_friends. Otherwise it registers a login callback on FBClient's shared CallbackManager,
 * requests that permission and stores the new token in FBClient.accessToken on success. Both paths
 * end in onSignSuccess. That method either reports straight away or first fetches the name with an
 * asynchronous Graph request.
 */
package com.taldatec.abroad.facebook.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taldatec.abroad.facebook.listener.FBSignListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FBSignIn {
    private static FBSignIn _instance = new FBSignIn();
    /**
     * Set only when the login flow ran; release uses it to decide whether to log out.
     */
    private LoginManager loginManager;

    private FBSignIn() {
    }

    public static FBSignIn getInstance() {
        if (_instance == null) {
            _instance = new FBSignIn();
        }
        return _instance;
    }

    /**
     * 启动Facebook授权。
     * @param activity
     * @param isGetMeInfo
     *            true为请求授权是获取用户facebook信息。
     * @param listener
     */
    public void SignIn(Activity activity, boolean isGetMeInfo,
                       FBSignListener listener) {
        // 已经登录过了
        boolean isLoggedIn = FBClient.accessToken != null && FBClient.accessToken.getPermissions().contains("user_friends");

        // Unlike FBGetFriends, this check uses the stored FBClient.accessToken without refreshing
        // it from the SDK first.
        if (isLoggedIn) {
            FBLog.i("accessToken.getPermissions() = " + FBClient.accessToken.getPermissions());
            onSignSuccess(isGetMeInfo, listener);
            return;
        }

        // The login result reaches the callback below only after the host passes onActivityResult
        // to FBClient.
        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // Error and cancel both end in onSignFailed; only the error is logged.
        loginManager.registerCallback(FBClient.callbackManager,new FacebookCallback<LoginResult>() {

                    // 授权成功
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Stored so that onSignSuccess and later calls use the token from this
                        // login.
                        FBClient.accessToken = loginResult.getAccessToken();
                        FBLog.i("facebook login success");
                        onSignSuccess(isGetMeInfo, listener);
                    }

                    // 授权失败
                    @Override
                    public void onError(FacebookException error) {
                        FBLog.i("onError:"+error.toString());
                        listener.onSignFailed();
                    }

                    // 取消
                    @Override
                    public void onCancel() {
                        listener.onSignFailed();
                    }
                });

        FBLog.i("logInWithReadPermissions  accessToken = " + FBClient.accessToken);
        loginManager.logInWithReadPermissions(activity, Arrays.asList("user_friends"));
    }

    /**
     * 登录成功的的回调
     * @param isGetMeInfo ： 是否获取 用户 的姓名
     * @param listener
     */
    private void onSignSuccess(boolean isGetMeInfo,
                               FBSignListener listener) {
        // Relies on FBClient.accessToken being non-null, which both call sites ensure: one checks
        // it, the other has just assigned it.
        if(isGetMeInfo){
			/*
			 * 获取登录用户的用户名
			 */
            FBLog.i("onSignSuccess start pick me");
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    FBClient.accessToken, "me", null);
            Set<String> fields = new HashSet<String>();
            String[] requiredFields = new String[] { "name" };
            fields.addAll(Arrays.asList(requiredFields));

            Bundle parameters = request.getParameters();
            // Only the name field is requested, so the joined value is just "name".
            parameters.putString("fields", TextUtils.join(",", fields));
            request.setParameters(parameters);
            request.setCallback(new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    FacebookRequestError error = response.getError();
                    FBLog.i("picke me onCompleted  error = " + error);
                    if (error == null) {
                        // optString yields an empty string rather than throwing when name is
                        // missing.
                        String mFname = response.getJSONObject().optString("name");
                        FBLog.i("picke me success name " + mFname);
                        listener.onSignSuccess(FBClient.accessToken.getUserId(),FBClient.accessToken.getToken(),mFname);
                    } else {
                        // A failed name request reports onSignFailed even though the login itself
                        // succeeded.
                        listener.onSignFailed();
                    }
                }
            });

            GraphRequestBatch batch = new GraphRequestBatch(
                    request
            );

            // The request is sent asynchronously, so onSignSuccess returns before the listener
            // hears the result.
            GraphRequest.executeBatchAsync(batch);
        } else {
            // Without the name request, the listener is called right away with the two-argument
            // onSignSuccess.
            listener.onSignSuccess(FBClient.accessToken.getUserId(),FBClient.accessToken.getToken());
        }
    }

    public void release(){
        if(loginManager != null){

            loginManager.logOut();
        }
    }

}
