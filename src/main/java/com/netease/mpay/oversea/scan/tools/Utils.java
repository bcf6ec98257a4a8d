/*
 * Static helpers for locale switching, localized string lookup, permission checks and time zone
 * values. changeLanguage and changeLocale change the process default locale and the activity's
 * resources. getString instead builds a separate locale-specific Resources through updateResources
 * and restores the previous default locale afterwards. checkSelfPermission picks its checker from
 * the app's target SDK, read by getTargetSdkVersion, and the time zone helpers supply the
 * time_zone and time_offset query pairs sent with requests.
 */
package com.netease.mpay.oversea.scan.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.netease.mpay.oversea.scan.MpayConfig;

import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static void changeLanguage(Activity activity, MpayConfig.GameLanguage lang) {
        // A null or finishing activity is left untouched, and the default locale is not changed
        // either.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        // The activity's live Configuration is modified in place and then pushed to the base
        // context's resources with the current display metrics.
        Configuration config = activity.getResources().getConfiguration();
        Locale locale = changeLocale(lang);
        if (locale != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public static Locale changeLocale(MpayConfig.GameLanguage lang) {
        Locale locale = getLocale(lang);
        if (locale != null) {
            Locale.setDefault(locale);
        }
        return locale;
    }

    private static Locale getLocale(MpayConfig.GameLanguage lang) {
        // A null language falls back to EN, so this always returns a Locale and the null checks in
        // callers always pass.
        if (lang == null) {
            lang = MpayConfig.GameLanguage.EN;
        }
        return new Locale(lang.getLanguage(), lang.getRegion());
    }

    @NonNull
    private static Resources updateResources(@NonNull Context context, MpayConfig.GameLanguage lang) {
        Resources res;

        if (lang == null) {
            res = context.getResources();
        } else {
            Locale locale = getLocale(lang);

            Resources resources = context.getResources();
            // Copies the configuration so the context's own resources keep their locale; the copy
            // is applied through a new configuration context or, on older releases, a new
            // Resources object.
            Configuration config = new Configuration(resources.getConfiguration());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
                context = context.createConfigurationContext(config);
                res = context.getResources();
            }
            else {
                // noinspection deprecation
                config.locale = locale;
                res = new Resources(context.getAssets(), resources.getDisplayMetrics(), config);
            }
        }
        return res;
    }

    @NonNull
    public static String getString(Context context, MpayConfig.GameLanguage lang, int resId) {
        if (context == null) {
            return "";
        }

        String str = "";
        // Saves the default locale and restores it in finally, so the lookup leaves the
        // process-wide default as it was even if getString throws.
        Locale locale = Locale.getDefault();

        try{
            Resources res = updateResources(context, lang);

            if (res != null) {
                str = res.getString(resId);
            }
        } finally {
            if(locale != null) {
                Locale.setDefault(locale);
            }
        }
        return str;
    }

    @NonNull
    public static String getString(Context context, MpayConfig.GameLanguage lang, int resId, String var) {
        if (context == null) {
            return "";
        }

        String str = "";
        Locale locale = Locale.getDefault();

        try{
            Resources res = updateResources(context, lang);

            if (res != null) {
                // var fills the string's format argument; for example, a resource "Login %s" with
                // var "Game" gives "Login Game".
                str = res.getString(resId, var);
            }
        } finally {
            if(locale != null) {
                Locale.setDefault(locale);
            }
        }
        return str;
    }

    public static boolean hasPhoneStatePermission(Context ctx) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        return checkSelfPermission(ctx, permission);

    }

    public static boolean checkSelfPermission(Context ctx, String permission) {
        // Starts false, so any exception during the check reports the permission as not granted.
        boolean result = false;
        try {
            int current;

            int sdkVersion = getTargetSdkVersion(ctx);
            // Target SDK M or higher uses ContextCompat; lower targets, including the 0 returned
            // on lookup failure, use PermissionChecker.
            if(sdkVersion >= Build.VERSION_CODES.M) {
                current = ContextCompat.checkSelfPermission(ctx, permission);
            } else {
                current = PermissionChecker.checkSelfPermission(ctx, permission);
            }

            result = (PackageManager.PERMISSION_GRANTED == current);
        } catch (NullPointerException ignore) {
        } catch (Exception e) {
            // no op
        }
        return result;
    }

    private static int getTargetSdkVersion(Context ctx) {
        int target = 0;
        try {
            target = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Logging.logStackTrace(e);
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        return target;
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneID = tz.getID();
        return timeZoneID;
    }

    public static String getTimeOffset() {
        TimeZone tz = TimeZone.getDefault();
        // Raw offset excludes daylight saving; for UTC+8 it is 28800000 ms, and dividing by 1000
        // gives "28800" seconds.
        int rawOffset = tz.getRawOffset();
        String timeOffset = rawOffset / 1000 + "";
        return timeOffset;
    }
}
