package com.netease.ntunisdk.base;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Creates the channels that the shipped setting ntunisdk.cfg names (its key "channels", the first
 * being the main one) and gives the game the main channel.
 */
public class SdkMgr {
    private static final String TAG = "UniSDK SdkMgr";
    public static final String CONFIG_FILE = "ntunisdk.cfg";
    private static GamerInterface inst;

    public static void init(Context ctx) {
        Properties config = new Properties();
        try {
            InputStream in = ctx.getAssets().open(CONFIG_FILE);
            config.load(in);
            in.close();
        } catch (IOException e) {
            Log.e(TAG, CONFIG_FILE + " is not exist");
        }
        String main = config.getProperty("channels", "").split(",")[0].trim();
        try {
            inst = (GamerInterface) Class.forName("com.netease.ntunisdk." + main)
                    .getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
            Log.e(TAG, "channel " + main + " is not in this build, the UniSDK runs without it: " + e);
            inst = new SdkBase(ctx);
        }
    }

    public static GamerInterface getInst() {
        return inst;
    }
}
