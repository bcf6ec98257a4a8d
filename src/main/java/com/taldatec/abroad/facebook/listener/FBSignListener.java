/*
 * Receives a Facebook login result, either with or without the user's name.
 */
package com.taldatec.abroad.facebook.listener;

public interface FBSignListener {
    void onSignSuccess(String uid, String token);

    void onSignSuccess(String uid, String token, String name);

    void onSignFailed();
}
