package com.naver.plug.cafe.util;

import java.util.Locale;

/**
 * Play times: a position as m:ss (h:mm:ss from an hour), a broadcast's length always as
 * hh:mm:ss.
 */
public class TimeFormatter {
    public static String format(int millis) {
        // Negative times show as zero. 65000 ms gives 1:05, and 3725000 ms (3725 s) gives
        // 01:02:05.
        int seconds = Math.max(millis, 0) / 1000;
        if (seconds >= 3600) {
            return formatDuration(millis);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
