/*
 * Stand-in for the Google sign-in client (not served by a registry): the sign-in screen's intent,
 * and revoking the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.lastAccount = null;
        return Task.forResult(null);
    }
}
