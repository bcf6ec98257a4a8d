package com.naver.plug.cafe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.naver.glink.android.sdk.GlinkConfig;

/**
 * Whether the device has a network connection.
 */
public class ConnectionUtils {
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) GlinkConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
