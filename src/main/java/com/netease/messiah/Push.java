/*
 * Connects game code to the push client and schedules local notification alarms. Most static
 * methods forward straight to NativePushManager, while StartAt and StartAfter run the whole alarm
 * setup in one call: newAlarm, then setAlarmTime, then a daily, weekly or one-shot setting, then
 * startAlarm. The constructor stores the Activity and calls the native NativeRegisterClass.
 * initialize() starts PushManager and then publishes the object as the static instance that
 * getInstance returns, so the instance is null until initialize has run.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.netease.push.utils.PushConstants;
import com.netease.pushclient.NativePushManager;
import com.netease.pushclient.PushManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Push {
    private static final String TAG = "Messiah Push";
    
    /**
     * Assigned only in initialize(), so it stays null between construction and initialize.
     */
    public static Push instance = null;
    private Activity m_activity = null;

    static {
        // The static block runs the first time the class is used, so the library is loaded before
        // the constructor calls the native NativeRegisterClass.
        System.loadLibrary("Game");
    }
    
    public static Push getInstance()
    {
        Log.d(TAG, "getSocial");

        if (instance == null) Log.d(TAG, "instance is null");
        return instance;
    }

    public Push(Activity context)
    {
        this.m_activity = context;
        NativeRegisterClass();
    }
    
    public void initialize() 
    {
        // instance is assigned after this call whether onInitSuccess or onInitFailed is later
        // reported.
        PushManager.init(
            m_activity, 
            new PushManager.PushManagerCallback(){
                @Override
                public void onInitSuccess() {
                    Log.i(TAG, "onInitSuccess");
                    
                    // Only the "sa" nation type sets the niepush mode to 0 before the service
                    // starts; other types leave the mode unchanged.
                    if (NationSpecial.nation_type.equals("sa"))
                    {
                        PushManager.setNiepushMode(0);
                    }
                    PushManager.startService();   
                    PushManager.enableSound(true);
                    PushManager.enableVibrate(false);
                }

                @Override
                public void onInitFailed(String info) {
                    Log.e(TAG, "onInitFailed:" + info);
                }
            }
        );

        instance = this;
    }
    
    /**
     * The logged id and the returned id come from two separate getDevId calls.
     */
    public static String getPushDevId()
    {
        Log.d(TAG, "getPushDevId");
        String id = PushManager.getDevId();
        Log.d(TAG, id);
        return PushManager.getDevId();
    }

    /**
     * Each alarm wrapper returns NativePushManager's result for the given alarm id, so false means
     * that single step failed.
     */
    public static boolean newAlarm(String id, String title, String msg, String fmt) 
    {
        return NativePushManager.newAlarm(id, title, msg, fmt);
    }
    
    public static boolean setAlarmTime(String id, int hour, int minute, int second, String tz) 
    {
        return NativePushManager.setAlarmTime(id, hour, minute, second, tz);
    }
    
    public static boolean setWeekRepeat(String id, int week_mode) 
    {
        return NativePushManager.setWeekRepeat(id, week_mode);
    }
    
    public static boolean setMonthRepeat(String id, int month_mode) 
    {
        return NativePushManager.setMonthRepeat(id, month_mode);
    }
    
    public static boolean setMonthRepeatBackwards(String id, int month_mode)
    {
        return NativePushManager.setMonthRepeatBackwards(id, month_mode);
    }
    
    public static boolean setOnce(String id, int year, int month, int day)
    {
        return NativePushManager.setOnce(id, year, month, day);
    }
    
    public static boolean setOnceLater(String id, int delaySecond) 
    {
        return NativePushManager.setOnceLater(id, delaySecond);
    }
    
    public static boolean startAlarm(String id) 
    {
        return NativePushManager.startAlarm(id);
    }
    
    public static boolean stopPush(String id) 
    {
        return NativePushManager.stopPush(id);
    }
    
    public static boolean removeAlarm(String id) 
    {
        return NativePushManager.removeAlarm(id);
    }
    
    public static boolean removeAllAlarms() 
    {
        return NativePushManager.removeAllAlarms();
    }
    
    // Week day bit masks: bit 0 is Monday, bit 6 is Sunday
    public static int getWeekConstant(String s)
    {
        // Values are bit sums, for example WEEKEND is 32 + 64 = 96 and WORKDAY is 1 + 2 + 4 + 8 +
        // 16 = 31. The lookup is case-sensitive, and null or any unknown name returns 0. The map
        // is rebuilt on every call.
        Map<String, Integer> week_map = new HashMap<String, Integer>
        ()
        {
            {
                put("MONDAY", 1);
                put("TUESDAY", 2);
                put("WEDNESDAY", 4);
                put("THURSDAY", 8);
                put("FRIDAY", 16);
                put("SATURDAY", 32);
                put("SUNDAY", 64);
                put("WEEKEND", 96);
                put("WORKDAY", 31);
                put("EVERYDAY", 127);
            }
        };
        if (week_map.containsKey(s))
        {
            return week_map.get(s);
        }
        return 0;
    }
    
    public static int getMonthDay(int day)
    {
        return PushConstants.MONTH_DAY(day);
    }
    
    public static int getMonthDayRange(int day1, int day2)
    {
        return PushConstants.MONTH_DAY_RANGE(day1, day2);
    } 
    
    /**
     * Takes timestamp as Unix seconds and returns true only when every step through startAlarm
     * succeeds. isRepeat 1 repeats daily, 2 repeats weekly on the target's weekday in GMT+8, and
     * any other value fires once at timestamp.
     */
    public static boolean StartAt(String id, String title, String msg, int timestamp, int isRepeat)
    {
        // Casting to long before multiplying keeps large second counts from overflowing int; for
        // example 1,700,000,000 s becomes 1,700,000,000,000 ms.
        long time_push = (long) timestamp * 1000L;
        boolean result = false;
        
        Calendar time = Calendar.getInstance();
        long time_now = time.getTimeInMillis();
        
        // The comparison is strict, so a target equal to the current millisecond is still
        // scheduled.
        if (time_now > time_push)
        {
            Log.i(TAG, "pushStartAt drop " + time_now + ">" + time_push);
            result = false;
        }
        else
        {
            if (!NativePushManager.newAlarm(id, title, msg, ""))
            {
                Log.e(TAG, "pushStartAt newAlarm err");
                result = false;
            }
            else
            {
                // Reuses the Calendar, switched to GMT+8, to split the target into
                // hour, minute and second fields.
                time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                time.setTimeInMillis(time_push);
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Log.i(TAG, "pushStartAt id:" + id + " time: " + timestamp + "(" + dateFormat.format(time.getTime()) + ")" );
                // The fields come from GMT+8 and are passed with "GMT+8", so the alarm
                // matches the timestamp whatever zone the device runs in.
                if (!NativePushManager.setAlarmTime(id, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND), "GMT+8"))
                {
                    Log.e(TAG, "pushStartAt setAlarmTime err");
                    result = false;
                }
                else
                {
                    if (isRepeat == 1)
                    {
                        Log.i(TAG, "pushStartAt setWeekRepeat EVERYDAY");
                        // 127 sets all seven day bits, the same value as EVERYDAY in
                        // getWeekConstant.
                        if (!NativePushManager.setWeekRepeat(id, 127))
                        {
                            Log.e(TAG, "pushStartAt setWeekRepeat err");
                            result = false;
                            return result;
                        }
                    }
                    else if (isRepeat == 2)
                    {
                        // Map Calendar.DAY_OF_WEEK to a bit index with Monday as 0
                        int week_day = (time.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                        Log.i(TAG, "pushStartAt setWeekRepeat " + week_day);
                        // Calendar numbers Sunday as 1 and Saturday as 7. Monday gives (2 + 5) % 7
                        // = 0, so the mask is 1; Sunday gives (1 + 5) % 7 = 6, so the mask is 64,
                        // matching the constants above.
                        if (!NativePushManager.setWeekRepeat(id, 1 << week_day))
                        {
                            Log.e(TAG, "pushStartAt setWeekRepeat err");
                            result = false;
                            return result;
                        }
                    }
                    else
                    {
                        // The one-shot case passes the original seconds value directly instead of
                        // the fields split out above.
                        if (!NativePushManager.setOnceUnixtime(id, timestamp))
                        {
                            Log.e(TAG, "pushStartAt setOnce err");
                            result = false;
                            return result;
                        }
                    }
                    if (!NativePushManager.startAlarm(id))
                    {
                        Log.e(TAG, "pushStartAt startAlarm err");
                        result = false;
                    }
                    else
                    {
                        Log.i(TAG, "pushStartAt ok");
                        result = true;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Converts a delay in seconds into an absolute timestamp for StartAt. Because the current time
     * is truncated to whole seconds, a delay of 0 usually fails the check in StartAt. For example,
     * at 1000.5 s the target is 1000 s, which is 1,000,000 ms, less than the 1,000,500 ms now, so
     * the alarm is dropped. Negative delays are dropped the same way.
     */
    public static boolean StartAfter(String id, String title, String msg, int delay, int isRepeat)
    {
        Calendar time = Calendar.getInstance();
        long timestamp = (time.getTimeInMillis() / 1000L) + delay;
        return StartAt(id, title, msg, (int)timestamp, isRepeat);        
    }
    
    public static native void NativeRegisterClass();
}
