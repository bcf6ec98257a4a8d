/*
 * Receives the sign-in client built during init and the cached account, null when none exists.
 */
package com.taldatec.abroad.google;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface GoogleInitListener {
    void initFinish(GoogleSignInAccount account, GoogleSignInClient googleSignInClient);
}
