/*
 * Fetches the ids of the current user's Facebook friends and passes them to an FBFriendListener.
 * getFriends reuses an existing token that already grants user_friends. Otherwise it starts a
 * login asking for that permission and runs the same query once FBClient's shared CallbackManager
 * delivers success. pickFriends asks me/friends for only the id field in an asynchronous batch and
 * turns the returned data array into a String array. The listener is kept in a field, so
 * overlapping calls report to whichever listener was passed last.
 */
package com.taldatec.abroad.facebook.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taldatec.abroad.facebook.listener.FBFriendListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBGetFriends {
    private String TAG = "LK_Platform";
    private static FBGetFriends _instance = new FBGetFriends();
    /**
     * Stays null unless a login was started, which decides whether release logs out.
     */
    protected LoginManager loginManager;
    /**
     * Overwritten by each getFriends call and read later by the asynchronous callbacks.
     */
    protected FBFriendListener listener;

    private FBGetFriends() {
    }

    public static FBGetFriends getInstance() {
        if (_instance == null) {
            _instance = new FBGetFriends();
        }
        return _instance;
    }

    public void getFriends(Activity activity, FBFriendListener flistener) {
        listener = flistener;
        // Refreshes the shared token from the SDK, so a login made elsewhere since init is seen
        // here.
        FBClient.accessToken = AccessToken.getCurrentAccessToken();
        // A token without user_friends counts as not logged in, so the login flow runs again to
        // request that permission.
        boolean isLoggedIn = FBClient.accessToken != null && FBClient.accessToken.getPermissions().contains("user_friends");

        if (isLoggedIn) {
            FBLog.i("accessToken.getPermissions() = " + FBClient.accessToken.getPermissions());
            pickFriends();
            return;
        }

        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // This callback fires only after the host passes onActivityResult to FBClient, which feeds
        // FBClient.callbackManager.
        loginManager.registerCallback(FBClient.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FBClient.accessToken = loginResult.getAccessToken();
                FBLog.i("facebook login success");
                pickFriends();
            }

            @Override
            public void onError(FacebookException error) {
                // Errors and cancellation both end in onFindFailed.
                listener.onFindFailed();
            }

            @Override
            public void onCancel() {
                listener.onFindFailed();
            }
        });
        FBLog.i("logInWithReadPermissions  accessToken = " + FBClient.accessToken);
        loginManager.logInWithReadPermissions(activity, Arrays.asList("user_friends"));

    }


    private void pickFriends() {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(), "me/friends", null);
        Set<String> fields = new HashSet<String>();
        String[] requiredFields = new String[]{"id"};
        fields.addAll(Arrays.asList(requiredFields));

        Bundle parameters = request.getParameters();
        // With the single required field the joined value is "id", so each friend object carries
        // only its id.
        parameters.putString("fields", TextUtils.join(",", fields));
        request.setParameters(parameters);
        request.setCallback(new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                FBLog.i("pickFriends completed error = " + error);
                if (error == null) {
                    JSONArray datas = response.getJSONObject().optJSONArray("data"); //获取json数据，返回的是一段json数组
                    String[] friends = null;
                    // If the response has no data array, friends stays null and the listener
                    // receives null instead of an empty array.
                    if (datas != null) {
                        friends = new String[datas.length()];
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject object = (JSONObject) datas.opt(i);  //获取json对象
                            // An entry whose id cannot be read as a string is printed and its slot
                            // left null, so the array still has one slot per returned friend.
                            try {
                                friends[i] = object.getString("id");  //获取该json对象的 id的值
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    FBLog.i("pick friends success friends = " + friends);
                    listener.onFindFriends(friends);
                } else {

                    listener.onFindFailed();
                }
            }
        });

        GraphRequestBatch batch = new GraphRequestBatch(
                request
        );

        // The request is sent asynchronously, so getFriends returns before the listener is called.
        GraphRequest.executeBatchAsync(batch);
    }

    public void release() {
        if (loginManager != null) {
            loginManager.logOut();
        }
    }
}
