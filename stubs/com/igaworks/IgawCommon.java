/*
 * Stand-in for the IGAWorks SDK's session tracking (not served by a registry): it only notes
 * that tracking is on; nothing is reported anywhere.
 */
package com.igaworks;

import android.app.Application;
import android.util.Log;

public class IgawCommon {
    public static void autoSessionTracking(Application application) {
        Log.d("IgawCommon", "autoSessionTracking " + application.getPackageName());
    }
}
