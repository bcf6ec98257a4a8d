package com.netease.ntunisdk.base;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates the channels that the shipped setting ntunisdk.cfg names (its key "channels", classes
 * of package com.netease.ntunisdk, the first being the main one, the others second channels) and
 * gives the game the main channel. The setting's other keys are the UniSDK's properties.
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
        // Names are split on commas and trimmed. Even a missing key yields one name, taken as the
        // main channel.
        String[] names = config.getProperty("channels", "").split(",");
        // Removed so that it does not become a property.
        config.remove("channels");
        // The first name must load; nothing here replaces a null main channel.
        SdkBase main = create(ctx, names[0].trim());
        Map<String, SdkBase> seconds = new LinkedHashMap<String, SdkBase>();
        for (int i = 1; i < names.length; i++) {
            SdkBase second = create(ctx, names[i].trim());
            if (second != null) {
                // Keyed by the channel's getChannel, not its class name. A repeated name keeps the
                // later channel in the earlier position.
                seconds.put(second.getChannel(), second);
            }
        }
        // setUp runs before inst is set, so getInst returns null until init ends.
        main.setUp(config, seconds);
        inst = main;
    }

    private static SdkBase create(Context ctx, String name) {
        try {
            // Every channel class needs a public constructor that takes a Context.
            return (SdkBase) Class.forName("com.netease.ntunisdk." + name).getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
            Log.e(TAG, "channel " + name + " is not in this build: " + e);
            return null;
        }
    }

    public static GamerInterface getInst() {
        return inst;
    }
}
