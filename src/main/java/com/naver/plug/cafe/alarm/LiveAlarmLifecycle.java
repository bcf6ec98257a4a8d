package com.naver.plug.cafe.alarm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Joins the live alarm to the game's activity: its timers pause and resume with the activity, and
 * the alarm stops (channel detached, realtime connection closed) when the activity is destroyed.
 */
public class LiveAlarmLifecycle implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;

    private LiveAlarmLifecycle(Activity activity) {
        this.activity = activity;
    }

    public static void register(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new LiveAlarmLifecycle(activity));
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        if (resumed == activity) {
            LiveAlarm.resume();
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (paused == activity) {
            LiveAlarm.pause(false);
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            LiveAlarm.pause(true);
            LiveAlarm.disconnect();
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }
}
