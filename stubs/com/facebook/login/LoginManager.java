/*
 * Stand-in for the Facebook SDK's login (not served by a registry). logInWithReadPermissions
 * starts the sign-in screen for a result; when the host forwards that result to the callback
 * manager, the sign-in completes with a local test identity, or reports a cancel when the result
 * is not RESULT_OK or a test has set cancelNext. A test may pick the identity's user id.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static String testUserId = "100001";
    public static final String TEST_NAME = "Local Tester";
    /** A test sets this to have the next sign-in cancelled. */
    public static boolean cancelNext;

    private static final LoginManager INSTANCE = new LoginManager();
    private final Set<String> permissions = new HashSet<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * This and setLoginBehavior are ignored here; the Facebook SDK applies both to later sign-ins.
     */
    public void setDefaultAudience(DefaultAudience audience) {
    }

    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (cancelNext || resultCode != Activity.RESULT_OK) {
                    cancelNext = false;
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken("fb-local-token-" + testUserId, testUserId, permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
