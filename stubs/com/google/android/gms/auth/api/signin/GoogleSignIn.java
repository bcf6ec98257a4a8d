/*
 * Stand-in for Google sign-in (not served by a registry). The sign-in screen's result, forwarded by
 * the host, gives a local test identity, or a cancel (status 12501) when there is no result data or
 * a test has set cancelNext. A test may pick the identity's id.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static String testId = "200001";
    /** A test sets this to have the next sign-in cancelled. */
    public static boolean cancelNext;
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Held only in memory here, unlike Google sign-in, which keeps it across app restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (cancelNext || data == null) {
            cancelNext = false;
            return Task.forException(new ApiException(12501, "sign-in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(testId, "g-local-idtoken-" + testId, "tester" + testId + "@example.com");
        return Task.forResult(lastAccount);
    }
}
