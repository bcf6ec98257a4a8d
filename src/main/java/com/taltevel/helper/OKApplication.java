/*
 * Application subclass that registers the plugin and starts IGAWorks session tracking, Tnk and
 * Facebook app event activation at process start. It keeps the application in a static field so
 * code without an activity, such as PropertyUtils, can reach the assets.
 */
package com.taltevel.helper;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.igaworks.IgawCommon;
import com.taltevel.helper.base.BaseApplication;
import com.taltevel.helper.utils.Logger;
import com.tnkfactory.ad.TnkSession;

/**
 * Must be the manifest's application class for getContext() to return a value.
 */
public class OKApplication extends BaseApplication {
    /**
     * Null until onCreate runs, so static callers used earlier get null.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        // The plugin singleton is registered before super.onCreate() runs.
        addApplicationCreate(PluginInterface.getInstance());
        super.onCreate();
        // Set after super.onCreate(), so code run inside the base onCreate still sees null from
        // getContext().
        mContext = this;
        Logger.d("OKApplication onCreate !");

        //IGAWorks session tracking
        IgawCommon.autoSessionTracking(this);
        // Tnk logging is turned on before the session starts.
        TnkSession.enableLogging(true);
        //tnk
        TnkSession.applicationStarted(this);
        //facebook
        AppEventsLogger.activateApp(this);
    }

    /**
     * Returns the application saved in onCreate, or null before it.
     */
    public static Context getContext() {
        return mContext;
    }
}
