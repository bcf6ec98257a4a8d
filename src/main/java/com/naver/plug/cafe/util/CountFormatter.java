package com.naver.plug.cafe.util;

import android.content.Context;

import java.util.Locale;

/**
 * Counts as shown on the plug's screens: up to 999 as they are, then 1.2K, 3.4M; above max, max
 * with a plus.
 */
public class CountFormatter {
    public static String format(Context context, int count) {
        return format(context, count, 999999999);
    }

    public static String format(Context context, int count, int max) {
        // Above max, max itself is shown with a plus: 1500 with max 999 gives 999+.
        if (count > max) {
            return format(context, max, max) + "+";
        }
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Locale.US keeps the dot. 1234 gives 1.2K, and from 999950 up the text is 1000.0K.
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }
}
