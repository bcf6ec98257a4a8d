package com.naver.plug.cafe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;

/**
 * What the widget and the tabs keep between runs: the widget's side and height, its first
 * position, and when the notices were last read.
 */
public class WidgetPrefs {
    private static final String NAME = "glink_widget";

    private static SharedPreferences prefs(Context context) {
        // One private file, glink_widget, holds every key below.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void savePosition(Context context, int direction, int y) {
        prefs(context).edit().putInt("direction", direction).putInt("y", y).apply();
    }

    /**
     * x is the saved side (-1 when nothing is saved), y the saved height.
     */
    public static Point getPosition(Context context) {
        // Both values read -1 until savePosition has run once.
        return new Point(prefs(context).getInt("direction", -1), prefs(context).getInt("y", -1));
    }

    /**
     * The first position before any drag: on the left, at mid-height.
     */
    public static Bundle getFirstPositionArgs(Context context) {
        Bundle args = new Bundle();
        // Fixed values: the context is not read.
        args.putBoolean("pref_widget_first_position_isleft", true);
        args.putInt("pref_widget_first_position_percent", 50);
        return args;
    }

    public static long getNoticeReadTime(Context context) {
        // 0 means the notices have never been read.
        return prefs(context).getLong("notice_read_time", 0);
    }

    public static void setNoticeReadTime(Context context, long time) {
        // apply writes in the background, yet a read right after already sees the new value.
        prefs(context).edit().putLong("notice_read_time", time).apply();
    }
}
