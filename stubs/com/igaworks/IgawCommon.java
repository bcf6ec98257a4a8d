/*
 * Stand-in for the IGAWorks SDK's session tracking (not served by a registry): it only notes
 * the calls; nothing is reported anywhere.
 */
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void autoSessionTracking(Application application) {
        Log.d("IgawCommon", "autoSessionTracking " + application.getPackageName());
    }

    public static void setUserId(Context context, String userId) {
        Log.d("IgawCommon", "setUserId " + userId);
    }

    public static void startSession(Activity activity) {
        Log.d("IgawCommon", "startSession " + activity.getLocalClassName());
    }

    public static void endSession() {
        Log.d("IgawCommon", "endSession");
    }
}
