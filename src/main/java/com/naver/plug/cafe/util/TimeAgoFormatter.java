package com.naver.plug.cafe.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A server time (yyyy-MM-dd'T'HH:mm:ss) as the time since then, such as "3 minutes ago"; an
 * unreadable time is shown as it came.
 */
public class TimeAgoFormatter {
    public static String format(String dateTime) {
        try {
            // The time is read in the device's default time zone.
            long time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime).getTime();
            // Nothing finer than minutes is shown.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }
}
