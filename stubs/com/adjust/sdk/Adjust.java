/*
 * Stand-in for the Adjust SDK (not served by a registry): tracked events are logged under the tag
 * "Adjust"; nothing is sent anywhere.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent token=" + event.eventToken + " callbackId=" + event.callbackId);
    }
}
