/*
 * Called once a revoke-access task completes, successful or not.
 */
package com.taldatec.abroad.google;

public interface GoogleLogoutListener {
    void logoutSuccess();
}
