/*
 * Reads one key from the lk_abroad.cfg properties file in the assets, reaching them through
 * OKApplication's static context.
 */
package com.taltevel.helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

/**
 * Stateless; each call reads the config file again.
 */
public class PropertyUtils {

    /**
     * Needs OKApplication.onCreate to have run, since the assets come from its saved context;
     * returns null when the key is absent or the file failed to load.
     */
    public static String getCfgByKey(String key) {
        // Starts empty, so the branch below that loads the file is taken on every call.
        String value = "";

        // In this method the test always sees the empty string, so the load path always runs.
        if(TextUtils.isEmpty(value)) {
            Properties prop = new Properties();
            String url = "";
            try {
                // On IOException the properties stay empty, and the lookup below returns null.
                prop.load(OKApplication.getContext().getAssets().open("lk_abroad.cfg"));
            } catch (IOException e) {
                Log.i("LK","not find lk_abroad.cfg");
                e.printStackTrace();
            }
            try {
                // getProperty on a loaded Properties returns null rather than throwing for a
                // missing key.
                url = prop.getProperty(key);
            } catch (Exception e) {
                Log.i("LK","Exception: not find " + key + " on lk_abroad.cfg file !");
            }
            // May be null, so callers must check it before use.
            return url;
        } else {
            return value;
        }
    }
}
