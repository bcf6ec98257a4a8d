/*
 * Reads the ADID value from the ok_adid.cfg properties file in the app's assets. It returns an
 * empty string when no activity is given or the file can't be opened.
 */
package com.taltevel.helper;

import android.app.Activity;

import com.taltevel.helper.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stateless helper; each call reads the assets file again.
 */
public class AdHelper {
    /**
     * Asset name opened by getAdId; it must be in Java properties format.
     */
    public static final String FILE_NAME = "ok_adid.cfg";

    /**
     * A missing file gives "", but a file without an ADID key gives null, because
     * Properties.getProperty returns null for absent keys.
     */
    public String getAdId(Activity mActivity) {
        String adid = "";

        // A null activity returns the empty default before the assets are touched.
        if (null == mActivity) {
            Logger.d("Please pass in Context is available !");
            return adid;
        }

        try {
            // The stream is handed to Properties.load and not closed here.
            InputStream is = mActivity.getAssets().open(FILE_NAME);
            Properties prop = new Properties();
            prop.load(is);

            adid = prop.getProperty("ADID");
        } catch (IOException e) {
            // Any IOException is logged as a missing file, and the empty default is returned.
            Logger.e(FILE_NAME + " is not exist !");
        }

        return adid;
    }
}
