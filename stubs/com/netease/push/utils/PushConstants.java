/*
 * Stand-in for the NetEase push client's constants (com.netease.push.utils, not served by a
 * registry): the month-day bit masks that NativePushManager.setMonthRepeat reads (bit 0 is day 1).
 */
package com.netease.push.utils;

public class PushConstants {
    public static int MONTH_DAY(int day) {
        return 1 << (day - 1);
    }

    public static int MONTH_DAY_RANGE(int day1, int day2) {
        int mask = 0;
        for (int d = day1; d <= day2; d++) {
            mask |= MONTH_DAY(d);
        }
        return mask;
    }
}
