/*
 * Launcher activity that either forwards a relaunch straight to the game's main activity or shows
 * a splash image and then moves to the next activity. Target class names come from string
 * resources whose names are held in Define as byte arrays. The window is marked secure before
 * anything is shown. Each path starts one activity and then finishes this one.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

/**
 * 默认启动类
 *
 */
public class OKGameLauncherActivity extends Activity {

    /**
     * The choice between the relaunch path and the splash path is made once, here, from the intent
     * flags and extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        final Intent intent = getIntent();

        Logger.d("OKGameLauncherActivity intent=" + intent);
        Logger.d("intent.getFlags=" + intent.getFlags() + "   intent.getExtras=" + intent.getExtras());

        // The relaunch path is taken only when extras are present.
        Bundle bundle = intent.getExtras();
        // Compared for exact equality with the intent's flags, so any extra or missing flag sends
        // the launch down the splash path.
        int flags = 805306368;
        if ((flags == intent.getFlags()) && (null != bundle)) {
            // getResId returns 0 when the string resource doesn't exist, which is reported as a
            // missing template entry.
            if(0 != getResId(Define.gameMainName)) {
                String game_main_class = getString(getResId(Define.gameMainName));
                if (!TextUtils.isEmpty(game_main_class)) {
                    // The incoming intent is reused with its extras, only retargeted at the game's
                    // main activity.
                    intent.setClassName(this, game_main_class);
                    // setFlags replaces every original flag, so the game activity is brought
                    // forward if it is already running rather than started again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Logger.d("startActivity: " + game_main_class);
                } else {
                    Logger.e("Please configured GameMainActivity tag in the config.xml !");
                }
            } else {
                Logger.e("Need GameMainActivity tag in the config.xml template !");
            }
            // Finishes whether or not the game activity could be started.
            finish();
        } else {
            // Follows the orientation of the activity beneath until the splash sets its own.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

            SplashView startImage = new SplashView(this);
            // Loads the splash into the view and returns the orientation to request, or -1000 when
            // no splash is shown.
            int degree = Helper.loadSplasView(this, startImage);
            // With -1000 the activity moves on at once, without showing the splash or waiting.
            if (degree == -1000) {
                // The second activity is used only when its string resource exists.
                if(0 == getResId(Define.cmccEnterName)) {
                    switch2NextView();
                } else {
                    switchCMCCView();
                }
            }
            else {
                // Applies the orientation returned by loadSplasView before the splash is shown.
                setRequestedOrientation(degree);

                setContentView(startImage);
                // The splash stays for 2000 ms, then the same choice as above is made.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(0 == getResId(Define.cmccEnterName)) {
                            switch2NextView();
                        } else {
                            switchCMCCView();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Starts the game activity named by a string resource, then finishes.
     */
    private void switch2NextView() {
        // getString throws when the resource is missing, because getIdentifier then returns 0.
        String className = getString(getResources().getIdentifier(new String(Define.gameClassName), "string",
                getPackageName()));
        final Intent intent = getIntent();
        // aligames启动数据转交给游戏主activity
        Intent i;

        // Only a data URI with the startapp prefix is forwarded; any other launch starts the game
        // with an empty intent.
        String data = intent.getDataString();
        if (data != null && data.startsWith("aligames://gamecenter/startapp")) {
            Logger.d("test", "data=" + data);

            i = new Intent();

            // The same URI is stored under both extra keys.
            i.putExtra("uc_data", data);
            i.putExtra("data", data);
        } else {
            i = new Intent();
        }

        // Only the class is set, so the launcher's own extras and flags are not passed on.
        i.setClassName(getPackageName(), className);
        startActivity(i);
        finish();
    }

    /**
     * Starts the activity named by the cmccEnterName resource, then finishes, with no extras.
     */
    private void switchCMCCView() {
        String className = getString(getResources().getIdentifier(new String(Define.cmccEnterName), "string",
                getPackageName()));

        Intent intent = new Intent();
        intent.setClassName(getPackageName(), className);
        startActivity(intent);
        finish();
    }

    /**
     * Only logs the new intent; it is not stored.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent: " + intent);
    }

    /**
     * 获取指定string的资源id
     */
    private int getResId(byte[] name) {
        // Turns the byte array into a String with the platform default charset and looks it up as
        // a string resource; returns 0 when absent.
        return getResources().getIdentifier(new String(name), "string", getPackageName());
    }
}
