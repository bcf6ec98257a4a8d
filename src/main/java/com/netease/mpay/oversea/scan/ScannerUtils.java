/*
 * Resolves the SDK's language setting and loads string resources in that language regardless of
 * the activity's current locale.
 */
package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.netease.mpay.oversea.scan.tools.Utils;

import java.util.Locale;

/**
 * @hide
 */
public class ScannerUtils{

    public static String getLanguage(){
        // Writing the default back into Consts.language means later lookups through
        // getStringByLocale also use English.
        if (Consts.language==null){
            Consts.language = MpayConfig.GameLanguage.EN;
        }
        return Consts.language.getLanguageRegion();
    }



    public static String getStringByLocale(Activity activity, int resId) {

        Resources originResource = activity.getResources();
        // Copying the configuration leaves the activity's own resources untouched.
        Configuration conf = new Configuration(originResource.getConfiguration());
        Locale locale = Utils.changeLocale(Consts.language);

        Resources newResource;
        // Up to API 17 a separate Resources is built over the same assets; later versions get one
        // from a configuration context, falling back to the activity's resources if none is
        // returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.locale = locale;
            newResource = new Resources(originResource.getAssets(), originResource.getDisplayMetrics(), conf);
        } else {
            conf.setLocale(locale);
            Context context = activity.createConfigurationContext(conf);
            newResource = context.getResources();
            if (newResource == null) {
                newResource = activity.getResources();
            }
        }

        return newResource.getString(resId);
    }

}
