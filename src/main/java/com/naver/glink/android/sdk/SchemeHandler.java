package com.naver.glink.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app link (a banner's scheme) from the game's activity.
 */
public class SchemeHandler {
    public static void open(String scheme) {
        // A null or empty scheme opens nothing.
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        try {
            // Started from the game's activity, so no new-task flag is needed. Only a missing
            // handler app is caught; other failures propagate.
            GlinkConfig.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
