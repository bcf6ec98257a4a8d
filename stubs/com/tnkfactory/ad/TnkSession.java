/*
 * Stand-in for the TNK ad SDK's session (not served by a registry): it logs the calls when
 * logging is on; nothing is reported anywhere.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

public class TnkSession {
    private static boolean logging;

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void applicationStarted(Context context) {
        if (logging) {
            Log.d("TnkSession", "applicationStarted " + context.getPackageName());
        }
    }

    public static void actionCompleted(Context context) {
        if (logging) {
            Log.d("TnkSession", "actionCompleted " + context.getPackageName());
        }
    }
}
