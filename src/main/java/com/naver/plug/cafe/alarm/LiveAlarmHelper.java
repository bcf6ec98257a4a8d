package com.naver.plug.cafe.alarm;

import android.content.Context;

import com.squareup.otto.Subscribe;

import com.naver.plug.cafe.util.event.EventBus;

/**
 * Keeps the latest live alarm posted on the event bus. An alarm counts as read (expired) 32
 * seconds after its timestamp, 2 seconds past the alarm's 30-second send period.
 */
public class LiveAlarmHelper {
    private static final long EXPIRY_MS = 32000;
    private static final LiveAlarmHelper INSTANCE = new LiveAlarmHelper();
    private static LiveAlarmMessage latest;
    private static boolean loaded;

    /**
     * Starts keeping the alarms of a live cafe.
     */
    public static void load(Context context) {
        if (!loaded) {
            loaded = true;
            EventBus.register(INSTANCE);
        }
    }

    public static void stopAlarm(Context context, boolean reload) {
        latest = null;
        if (loaded) {
            loaded = false;
            EventBus.unregister(INSTANCE);
        }
        if (reload) {
            load(context);
        }
    }

    @Subscribe
    public void onLiveAlarm(LiveAlarmMessage message) {
        latest = message;
    }

    public static boolean isExpired() {
        return isMessageExpired(latest);
    }

    public static boolean isLiveRead() {
        return isExpired();
    }

    public static boolean isRead(LiveAlarmMessage message) {
        return isMessageExpired(message);
    }

    /**
     * A missing message or timestamp, or one that is not a number, counts as expired.
     */
    public static boolean isMessageExpired(LiveAlarmMessage message) {
        if (message == null || message.timestamp == null) {
            return true;
        }
        try {
            return System.currentTimeMillis() - Long.parseLong(message.timestamp) > EXPIRY_MS;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
