package com.naver.plug.cafe.util;

import android.util.Log;

/**
 * A debug logger under the plug's tag.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) {
        Log.d("glink", tag + " " + message);
    }

    public void debug(String format, Object... args) {
        debug(String.format(format, args));
    }

    public void log(String message) {
        debug(message);
    }
}
