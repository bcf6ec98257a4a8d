/*
 * Stand-in for the Facebook SDK (not served by a registry): initialisation reads the app id from
 * the manifest's meta-data, as the SDK does; nothing is sent.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static String applicationId;

    public static void sdkInitialize(Context applicationContext) {
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            applicationId = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        if (applicationId == null) {
            throw new FacebookException("A Facebook app id must be set in the AndroidManifest.xml");
        }
    }

    /**
     * Ignored here, while the SDK uses it to turn automatic event logging on or off.
     */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
