package com.taltevel.helper.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.exception.CrashHandler;
import com.taltevel.helper.expand.ApplicationObservable;
import com.taltevel.helper.expand.hook.ApplicationHook;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Application subclass that fills User fields from manifest meta-data, sets up logging and crash
 * handling, then notifies registered create hooks.
 */
public class BaseApplication extends Application implements ApplicationObservable.ApplicationCreate{
    private static BaseApplication mBaseApplication = null;
    public static Properties okconfig = new Properties();

    public static final BaseApplication getBaseApplication() {
        return mBaseApplication;
    }

    private boolean mCrashHandlerInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("BaseApplication onCreate !");

        // Set first so getBaseApplication() already returns this instance inside the hooks
        // notified below.
        mBaseApplication = this;
        // getPrintMode also loads okconfig, which Active and Login read for activate.url and
        // event.url, so it must run before they are used.
        Logger.setLogMode(getPrintMode(this));

        User.appId = Helper.getMeteDataByKey(this, "TALTEVEL_APP_ID");
        User.channelId = Helper.getMeteDataByKey(this, "TALTEVEL_CHANNEL_ID");
        User.gameId = Helper.getMeteDataByKey(this, "TALDATEC_GAME_ID");
        User.channelVersion = Helper.getMeteDataByKey(this, "TALTEVEL_CHANNEL_VERSION");

        Helper.getMeteDataByKey(this, "TALTEVEL_APP_KEY");

        Logger.d("TALTEVEL_APP_ID=" + User.appId + ", TALTEVEL_CHANNEL_ID=" + User.channelId 
                + ", TALDATEC_GAME_ID=" + User.gameId + ", TALTEVEL_CHANNEL_VERSION=" + User.channelVersion);

        // Guard so the crash handler is initialised at most once per instance.
        if (!mCrashHandlerInit) {
            CrashHandler.getInstance().init(getApplicationContext(), User.gameId, String.valueOf(InitInfo.versionCode));
            mCrashHandlerInit = true;
        }

        // Hooks run last, after User fields and the crash handler are set.
        notifyApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so Logger is ready for the first log line in
        // onCreate.
        Logger.init(base);
    }

    /**
     * Reads print.mode from assets/ok_config.cfg and returns 1 when the file cannot be read or the
     * key is empty.
     */
    public int getPrintMode(Context ct) {
        int logMode = 1;
        try {
            InputStream inputStream = ct.getAssets().open("ok_config.cfg");
            okconfig.load(inputStream);
            inputStream.close();
            String printmode = okconfig.getProperty("print.mode");
            logMode = TextUtils.isEmpty(printmode) ? logMode : Integer.valueOf(printmode);
        } catch (IOException e) {
            Logger.w("Not exist ok_config.cfg or not exist print.mode in ok_config.cfg, default is 1.");
        }

        return logMode;
    }

    private List<ApplicationHook.ApplicationCreateHook> applicationCreateHooks = new ArrayList<ApplicationHook.ApplicationCreateHook>();
    @Override
    public void addApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
        // A hook added twice is kept once, so it is notified only once.
        if (!applicationCreateHooks.contains(applicationCreateHook)) {
            applicationCreateHooks.add(applicationCreateHook);
        }
    }

    @Override
    public void removeApplicationCreate(ApplicationHook.ApplicationCreateHook applicationCreateHook) {
        if (applicationCreateHooks.contains(applicationCreateHook)) {
            applicationCreateHooks.remove(applicationCreateHook);
        }
    }

    @Override
    public void notifyApplicationCreate(Application application) {
        // Hooks are called in registration order; adding or removing a hook from inside a callback
        // makes this ArrayList iterator throw ConcurrentModificationException.
        for (ApplicationHook.ApplicationCreateHook applicationCreateHook : applicationCreateHooks) {
            applicationCreateHook.onApplicationCreate(application);
        }
    }

}
