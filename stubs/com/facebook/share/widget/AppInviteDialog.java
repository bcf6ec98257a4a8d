/*
 * Stand-in for the Facebook SDK's app invite dialog (not served by a registry): app invites are
 * not offered, so canShow() is false and nothing is shown.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
    }

    public void show(AppInviteContent content) {
    }

    public static class Result {
    }
}
