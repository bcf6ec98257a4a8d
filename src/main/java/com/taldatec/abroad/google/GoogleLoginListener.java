/*
 * Gets a sign-in's account, or a "statusCode,message" failure string.
 */
package com.taldatec.abroad.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleLoginListener {
    void loginSuccess(GoogleSignInAccount account);
    void LoginFailed(String msg);
}
