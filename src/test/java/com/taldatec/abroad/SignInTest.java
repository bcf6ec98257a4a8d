package com.taldatec.abroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.taldatec.abroad.AccountHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Facebook and Google sign-in, and binding a guest to them, through the stand-ins' sign-in results. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Answers the sign-in screen that {@code screen} started, as its user would. */
    private static void signInResult(Activity screen, int requestCode) throws InterruptedException {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity loginScreen(Activity game, String entry) throws Exception {
        LKAccount.LKLogin(game, 7);
        Activity screen = follow(game);
        click(screen, entry);
        return screen;
    }

    @Test
    public void facebookLoginRegistersTheAccountAndLogsIn() throws Exception {
        Activity game = init();
        LoginManager.testUserId = "fb-login";
        signInResult(loginScreen(game, "lksea_main_facebook"), LoginManager.REQUEST_CODE);
        waitForEvent("login 2 fb-local-token-fb-login");

        logout(game);
        LoginManager.cancelNext = true;
        signInResult(loginScreen(game, "lksea_main_facebook"), LoginManager.REQUEST_CODE);
        waitForEvent("loginFailed");
    }

    @Test
    public void googleLoginThroughPlayGamesAndPlainSignIn() throws Exception {
        Activity game = init();
        GoogleSignIn.testId = "g-games";
        signInResult(loginScreen(game, "lksea_main_google"), 10087);
        waitForEvent("login 3 g-games");

        logout(game);
        AppEnvironment.getInstance().setUseGoogleGame(false);
        GoogleSignIn.testId = "g-plain";
        signInResult(loginScreen(game, "lksea_main_google"), 10086);
        waitForEvent("login 3 g-plain");

        logout(game);
        GoogleSignIn.cancelNext = true;
        signInResult(loginScreen(game, "lksea_main_google"), 10086);
        waitForEvent("loginFailed");
    }

    private static void guest(Activity game) throws Exception {
        events.clear();
        LKAccount.LKLogin(game, 1);
        follow(game);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        LKAccountTest.confirmDialog();
        waitForEvent("login 1 guest");
    }

    @Test
    public void guestBindsToFacebookOrGoogle() throws Exception {
        Activity game = init();
        guest(game);
        LoginManager.testUserId = "fb-bind";
        LKAccount.LKBind(game, 2);
        signInResult(follow(game), LoginManager.REQUEST_CODE);
        waitForEvent("bind 2 fb-local-token-fb-bind");

        logout(game);
        guest(game);
        GoogleSignIn.testId = "g-bind";
        LKAccount.LKBind(game, 3);
        signInResult(follow(game), 10087);
        waitForEvent("bind 3 testerg-bind@example.com");

        logout(game);
        guest(game);
        LKAccount.LKBind(game, 3);
        signInResult(follow(game), 10087);
        waitForEvent("bindFailed -1112");

        // With no guest stored on the device, the bind fails.
        events.clear();
        DBUtil.getInstance().deleteTourist();
        LKAccount.LKBind(game, 2);
        signInResult(follow(game), LoginManager.REQUEST_CODE);
        waitForEvent("bindFailed -1");
    }
}
