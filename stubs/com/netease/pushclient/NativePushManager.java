/*
 * Stand-in for the NetEase push client's local alarms (com.netease.pushclient, not served by a
 * registry). Alarms are kept in memory; startAlarm sets the next time on the AlarmManager, whose
 * broadcast (PushClientReceiver.ACTION_ALARM, to this app) reaches the app's PushClientReceiver.
 * Week masks: bit 0 is Monday; month masks: bit 0 is day 1 (backwards: the last day).
 * Needs PushManager.init first (for the context).
 */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NativePushManager {
    private static class Alarm {
        String id, title, msg;
        int hour = -1, minute, second;
        TimeZone tz = TimeZone.getDefault();
        int weekMask, monthMask;
        boolean monthBackwards;
        int[] date;
        long at = -1;
    }

    private static final Map<String, Alarm> alarms = new HashMap<>();

    public static synchronized boolean newAlarm(String id, String title, String msg, String fmt) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        cancel(id);
        Alarm a = new Alarm();
        a.id = id;
        a.title = title;
        a.msg = msg;
        alarms.put(id, a);
        return true;
    }

    public static synchronized boolean setAlarmTime(String id, int hour, int minute, int second, String tz) {
        Alarm a = alarms.get(id);
        if (a == null) {
            return false;
        }
        a.hour = hour;
        a.minute = minute;
        a.second = second;
        a.tz = tz == null || tz.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(tz);
        return true;
    }

    public static synchronized boolean setWeekRepeat(String id, int weekMode) {
        Alarm a = alarms.get(id);
        if (a == null) {
            return false;
        }
        a.weekMask = weekMode;
        return true;
    }

    public static boolean setMonthRepeat(String id, int monthMode) {
        return setMonth(id, monthMode, false);
    }

    public static boolean setMonthRepeatBackwards(String id, int monthMode) {
        return setMonth(id, monthMode, true);
    }

    private static synchronized boolean setMonth(String id, int monthMode, boolean backwards) {
        Alarm a = alarms.get(id);
        if (a == null) {
            return false;
        }
        a.monthMask = monthMode;
        a.monthBackwards = backwards;
        return true;
    }

    public static synchronized boolean setOnce(String id, int year, int month, int day) {
        Alarm a = alarms.get(id);
        if (a == null) {
            return false;
        }
        a.date = new int[]{year, month, day};
        return true;
    }

    public static synchronized boolean setOnceLater(String id, int delaySecond) {
        return setAt(id, System.currentTimeMillis() + delaySecond * 1000L);
    }

    public static synchronized boolean setOnceUnixtime(String id, int timestamp) {
        return setAt(id, timestamp * 1000L);
    }

    private static boolean setAt(String id, long millis) {
        Alarm a = alarms.get(id);
        if (a == null) {
            return false;
        }
        a.at = millis;
        return true;
    }

    public static synchronized boolean startAlarm(String id) {
        Alarm a = alarms.get(id);
        long next = a == null ? -1 : next(a, System.currentTimeMillis());
        if (next < 0 || PushManager.context == null) {
            return false;
        }
        AlarmManager am = (AlarmManager) PushManager.context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, next, pending(a));
        return true;
    }

    public static synchronized boolean stopPush(String id) {
        return cancel(id);
    }

    public static synchronized boolean removeAlarm(String id) {
        boolean had = cancel(id);
        alarms.remove(id);
        return had;
    }

    public static synchronized boolean removeAllAlarms() {
        for (String id : alarms.keySet()) {
            cancel(id);
        }
        alarms.clear();
        return true;
    }

    /** After an alarm went off: a repeating one is set for its next time, a one-off is dropped. */
    static synchronized void fired(String id) {
        Alarm a = alarms.get(id);
        if (a != null && (a.weekMask != 0 || a.monthMask != 0)) {
            startAlarm(id);
        } else {
            alarms.remove(id);
        }
    }

    private static boolean cancel(String id) {
        Alarm a = alarms.get(id);
        if (a == null || PushManager.context == null) {
            return a != null;
        }
        AlarmManager am = (AlarmManager) PushManager.context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending(a));
        return true;
    }

    private static PendingIntent pending(Alarm a) {
        Intent intent = new Intent(PushClientReceiver.ACTION_ALARM)
                .setPackage(PushManager.context.getPackageName())
                .putExtra("id", a.id).putExtra("title", a.title).putExtra("msg", a.msg);
        return PendingIntent.getBroadcast(PushManager.context, a.id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The alarm's next time after now in ms, or -1 when it has none. */
    private static long next(Alarm a, long now) {
        if (a.at >= 0) {
            return a.at > now ? a.at : -1;
        }
        if (a.hour < 0) {
            return -1;
        }
        Calendar c = Calendar.getInstance(a.tz);
        c.setTimeInMillis(now);
        if (a.date != null) {
            c.set(a.date[0], a.date[1] - 1, a.date[2]);
        }
        c.set(Calendar.HOUR_OF_DAY, a.hour);
        c.set(Calendar.MINUTE, a.minute);
        c.set(Calendar.SECOND, a.second);
        c.set(Calendar.MILLISECOND, 0);
        if (a.date != null) {
            return c.getTimeInMillis() > now ? c.getTimeInMillis() : -1;
        }
        for (int i = 0; i <= 366; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (c.getTimeInMillis() <= now) {
                continue;
            }
            int dom = c.get(Calendar.DAY_OF_MONTH);
            int dayBit = a.monthBackwards ? c.getActualMaximum(Calendar.DAY_OF_MONTH) - dom : dom - 1;
            boolean week = a.weekMask == 0 || (a.weekMask & (1 << ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))) != 0;
            boolean month = a.monthMask == 0 || (a.monthMask & (1 << dayBit)) != 0;
            if (week && month) {
                return c.getTimeInMillis();
            }
        }
        return -1;
    }
}
