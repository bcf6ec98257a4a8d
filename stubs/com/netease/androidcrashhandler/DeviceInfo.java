/*
 * Stand-in for the NetEase crash reporter's device info (com.netease.androidcrashhandler, not
 * served by a registry): the device's facts read from android.os.Build and the app's context.
 */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public Map<String, String> getDeviceInfo() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("brand", Build.BRAND);
        m.put("model", Build.MODEL);
        m.put("manufacturer", Build.MANUFACTURER);
        m.put("os_version", Build.VERSION.RELEASE);
        m.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        return m;
    }

    public String getDeviceInfoStr(Context context) {
        Map<String, String> m = getDeviceInfo();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        m.put("package", context.getPackageName());
        m.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        m.put("dpi", String.valueOf(dm.densityDpi));
        return new JSONObject(m).toString();
    }
}
