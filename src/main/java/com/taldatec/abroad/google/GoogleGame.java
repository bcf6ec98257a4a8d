/*
 * Runs a Play Games sign-in (games defaults plus ID token, profile and email) and uses the
 * signed-in account to unlock achievements and open the achievements screen. Unlike the plain
 * sign-in helper, it keeps the client and account in fields of its single instance: init stores a
 * cached account if one exists, a successful login replaces it, and both achievement methods read
 * it. The expected order is googleGameInit, then googleGameLogin unless init already found an
 * account, with the host activity forwarding onActivityResult here, and only then the achievement
 * calls.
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
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.LKLog;

public class GoogleGame {
    //谷歌登录请求码
    public static final int GOOGLEGAME_REQUEST_CODE = 10087;
    /**
     * Used only to launch the achievements screen; onActivityResult here ignores this code.
     */
    public static final int RC_ACHIEVEMENT_UI = 9003;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Null until init finds a cached account or a login succeeds; both achievement methods do
     * nothing while it is null.
     */
    private GoogleSignInAccount mGoogleSignInAccount;
    /**
     * Recreated from the current account on each achievement call rather than reused.
     */
    private AchievementsClient mAchievementsClient;

    private GoogleLoginListener mGoogleAuthListener;


    private GoogleGame() {
    }

    public static final GoogleGame getInstance() {
        return GoogleGameHolder.INSTANCE;
    }

    private static final class GoogleGameHolder {
        private static final GoogleGame INSTANCE = new GoogleGame();
    }

    /**
     * 谷歌登录初始化
     */
    public void googleGameInit(Activity activity, GoogleInitListener googleInitListener) {
        LKLog.i("GoogleGame init");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(AppEnvironment.getInstance().getGoogleId())
                .requestProfile()
                .requestEmail()
                .build();

        //构建GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        //判断是否已经登录
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account == null){
            googleInitListener.initFinish(null,mGoogleSignInClient);
        } else {
            // Kept so achievements work in this session without a fresh login.
            mGoogleSignInAccount = account;
            googleInitListener.initFinish(account,mGoogleSignInClient);
        }
    }

    /**
     * 谷歌登录
     */
    public void googleGameLogin(Activity activity, GoogleSignInClient googleSignInClient, GoogleLoginListener googleAuthListener) {
        LKLog.i("GoogleGame login");
        mGoogleAuthListener = googleAuthListener;
        // The field takes the client passed in; googleAchievement's null check uses the account,
        // not this client.
        mGoogleSignInClient = googleSignInClient;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Uses its own request code, so results from this flow and from the plain sign-in can be
        // told apart when both pass through the same onActivityResult.
        activity.startActivityForResult(signInIntent, GoogleGame.GOOGLEGAME_REQUEST_CODE);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == GOOGLEGAME_REQUEST_CODE) {
            // Concatenating the Intent logs its toString, or "null" when the screen returned no
            // data.
            LKLog.i("GoogleGame onActivityResult:" + requestCode + "," + resultCode + "," + data);
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // The field changes only on success; on failure the previously stored account, if any,
            // stays in place.
            mGoogleSignInAccount = completedTask.getResult(ApiException.class);
            // Signed in successfully
            mGoogleAuthListener.loginSuccess(mGoogleSignInAccount);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LKLog.i("signInResult:failed code=" + e.getStatusCode());
            LKLog.i(e.getMessage());
            e.printStackTrace();
            // The listener set by googleGameLogin must exist by now; failures arrive as
            // "statusCode,message".
            mGoogleAuthListener.LoginFailed(e.getStatusCode()+","+e.getMessage());
        }
    }

    /**
     * 谷歌登出
     */
    public void googleGameLogout(Context context,GoogleSignInClient mGoogleSignInClient, GoogleLogoutListener googleLogoutListener) {
        // As with the plain sign-in logout, the context must be an Activity, and logoutSuccess
        // fires once the revoke task completes, whether it succeeded or not.
        mGoogleSignInClient.revokeAccess().addOnCompleteListener((Activity) context,
            new OnCompleteListener<Void>() {
              @Override
              public void onComplete(@NonNull Task<Void> task) {
                  LKLog.i("GoogleGame logoutSuccess");
                  googleLogoutListener.logoutSuccess();
              }
            });
    }

    public void googleAchievement(Activity activity, String achievementId){
        LKLog.i("googleAchievement achievementId = "+achievementId);

        // The client is rebuilt on each call from the current account, which stays null until
        // init finds a signed-in account or a login succeeds.
        if( mGoogleSignInAccount != null) {
            mAchievementsClient = Games.getAchievementsClient(activity, mGoogleSignInAccount);
            // unlock returns nothing, so neither success nor failure of the unlock is reported to
            // the caller.
            mAchievementsClient.unlock(achievementId);
        } else {
            LKLog.i("mGoogleSignInAccount is null");
        }
    }

    public void googleAchievementsShow(final Activity activity){
        LKLog.i("googleAchievementsShow ...");
        if (mGoogleSignInAccount == null) {
            LKLog.i("mGoogleSignInAccount is null");
            return;
        }
        mAchievementsClient = Games.getAchievementsClient(activity, mGoogleSignInAccount);
        // The intent is fetched asynchronously and only success is handled, so a failed fetch
        // shows nothing. activity is final so the anonymous listener can capture it.
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

}
