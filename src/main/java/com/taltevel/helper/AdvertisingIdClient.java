package com.taltevel.helper;

import android.content.Context;

/**
 * The device's Google advertising id, from Play services. Call it off the main thread.
 */
public class AdvertisingIdClient {
    public static String getGoogleAdId(Context context) throws Exception {
        // Blocks, and throws IllegalStateException on the main thread.
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
