/*
 * Derives a device identifier as the decimal string of a String hashCode, so the result may be
 * negative. It prefers ANDROID_ID, then a build serial on API 9 and up, and otherwise a fixed
 * text; each source gets its own prefix before hashing so equal raw values from different sources
 * hash differently.
 */
package com.netease.mpay.oversea.scan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netease.mpay.oversea.scan.tools.Utils;

/**
 * @hide
 */
public class UDIDLib {

    /**
     * 返回UDID字符串
     * 算法：
     * 1. 尝试调用 Settings.Secure.ANDROID_ID
     * 2. 对于Build >= 9，尝试调用 Build.Serial
     * <p/>
     * 都不可用时使用固定字符串
     *
     * @param ctx
     * @return 所选字符串的hashCode
     */

    final static String getUDID(Context ctx) {
        String udid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //检测是否合法 (小于15个字的话就不合法)
        if ((udid != null) &&
                (!udid.equals("")) &&
                (!udid.equals("9774d56d682e549c")) &&
                (udid.length() >= 15)
                ) {
            // Reached only for a non-empty value of 15 or more characters that differs from the
            // excluded constant.
            udid = "ANDROID_ID_OVERSEA_SCANNER:" + udid;
            return String.valueOf(udid.hashCode());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            udid = getBuildSerial(ctx);
            if (udid != null) {
                udid = "BUILD_SERIAL_OVERSEA_SCANNER:" + udid;
            }
        }

        if (udid == null) {
            udid = "NULL_ID_OVERSEA_SCANNER: (null)";
        }
        return String.valueOf(udid.hashCode());
    }

    //Returns the Build.SERIAL.
    @TargetApi(9)
    private static String getBuildSerial(Context context) {
        String serial;
        // From API 28 the serial is read through Build.getSerial, which is tried only with
        // phone-state permission; any exception there yields null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            serial = getBuildSerialOnAndroidP(context);
        } else {
            serial = Build.SERIAL;
        }

        // 检验

        // 长度小于10位
        if (serial == null) {
            serial = null;
        } else if (serial.length() < 10) {
            serial = null;
        } else if (serial.replace("0", "").equals("")) { // 全零
            serial = null;
        }

        return serial;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(28)
    private static String getBuildSerialOnAndroidP(Context context) {
        try {
            if (Utils.hasPhoneStatePermission(context)) {
                return Build.getSerial();
            }
        } catch (Exception e) {

        }
        return null;
    }
}
