/*
 * Wraps Google Sign-In for an ordinary account sign-in that asks for an ID token and the email
 * address, behind one lazily created instance. The caller runs googleAuthInit to get a sign-in
 * client and any account already cached on the device. It then hands that client to
 * googleAuthLogin to open the sign-in screen and forwards its activity's onActivityResult here, so
 * the outcome reaches the listener saved at login. googleAuthLogout revokes access through a
 * client the caller passes in.
 */
package com.taldatec.abroad.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.LKLog;

public class GoogleAuth {
    //谷歌登录请求码
    public static final int GOOGLEAUTH_REQUEST_CODE = 10086;

    /**
     * The login listener is the only state kept between calls. It is replaced on every
     * googleAuthLogin and read only in handleSignInResult, and it stays null until the first
     * login, so a result with this request code must not be forwarded before then.
     */
    private GoogleLoginListener mGoogleAuthListener;

    private GoogleAuth() {
    }

    public static GoogleAuth getInstance() {
        return GoogleAuthHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialization runs once even with several threads.
     */
    private static final class GoogleAuthHolder {
        private static final GoogleAuth INSTANCE = new GoogleAuth();
    }

    /**
     * 谷歌登录初始化
     */
    public void googleAuthInit(Activity activity, GoogleInitListener googleInitListener) {
        LKLog.i("GoogleAuth init");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppEnvironment.getInstance().getGoogleId())
                .requestEmail()
                .build();

        //构建GoogleSignInClient
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        //判断是否已经登录
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Both branches hand over the new client; only the account differs, and it is null when no
        // earlier sign-in is cached.
        if(account == null){
            googleInitListener.initFinish(null,mGoogleSignInClient);
        } else {
            googleInitListener.initFinish(account,mGoogleSignInClient);
        }
    }

    /**
     * 谷歌登录
     */
    public void googleAuthLogin(Activity activity, GoogleSignInClient mGoogleSignInClient, GoogleLoginListener googleAuthListener) {
        LKLog.i("GoogleAuth login");
        mGoogleAuthListener = googleAuthListener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The host activity must pass its onActivityResult calls to this class, which acts only on
        // GOOGLEAUTH_REQUEST_CODE.
        activity.startActivityForResult(signInIntent, GoogleAuth.GOOGLEAUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == GOOGLEAUTH_REQUEST_CODE) {
            // data may be null when the sign-in screen returns no result; the sign-in task then
            // reports the failure.
            LKLog.i("GoogleAuth onActivityResult:" + requestCode + "," + resultCode + "," + (data == null ? null : data.getDataString()));
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult either returns the account or throws the task's ApiException; a failure
            // reaches the listener as "statusCode,message", e.g. status 10 with message m gives
            // "10,m".
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully
            mGoogleAuthListener.loginSuccess(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LKLog.i("signInResult:failed code=" + e.getStatusCode()+", message="+e.getMessage());
            e.printStackTrace();
            mGoogleAuthListener.LoginFailed(e.getStatusCode()+","+e.getMessage());
        }
    }

    /**
     * 谷歌登出
     */
    public void googleAuthLogout(Context context,GoogleSignInClient mGoogleSignInClient, GoogleLogoutListener googleLogoutListener) {
        // The context is cast to Activity, so it must be one; the listener is tied to that
        // activity, and the Task API removes it when the activity stops.
        mGoogleSignInClient.revokeAccess().addOnCompleteListener((Activity) context,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        LKLog.i("GoogleAuth logoutSuccess");
                        googleLogoutListener.logoutSuccess();
                    }
                });
    }

}
