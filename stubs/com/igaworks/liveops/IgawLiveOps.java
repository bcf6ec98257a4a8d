/*
 * Stand-in for IGAWorks LiveOps (not served by a registry): the push and popup service. It logs
 * each call under the tag "IgawLiveOps"; no popup resource is ever received and no push is sent.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {
    private static final String TAG = "IgawLiveOps";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize");
    }

    public static void enableService(Context context, boolean enable) {
        Log.d(TAG, "enableService " + enable);
    }

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        listener.onReceiveResource(false);
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        Log.d(TAG, "setNotificationIconStyle " + smallIcon + " " + largeIcon);
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "resume");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public static void showPopUp(Activity activity, String key, Object listener) {
        Log.d(TAG, "showPopUp " + key);
    }

    public static void setNormalClientPushEvent(Context context, int delaySeconds, String content, int eventId, boolean alwaysShown) {
        Log.d(TAG, "setNormalClientPushEvent " + delaySeconds + " " + content + " " + eventId + " " + alwaysShown);
    }

    public static void destroyPopup() {
        Log.d(TAG, "destroyPopup");
    }

    public static void destroyAllPopups() {
        Log.d(TAG, "destroyAllPopups");
    }
}
