/*
 * Offers logging entry points whose single-message, object and stack-trace methods have empty
 * bodies, so calls run but print nothing; the varargs form wraps a title in blank lines and
 * separators, then passes each item on.
 */
package com.netease.mpay.oversea.scan.tools;

public class Logging {

    public static final String LF = "\n";
    public static final String MUL_LF = "\n\n\n";
    private static final String LOG_TAG = "MPayDebug";
    private static final String DEBUG_TAG = "MpayDebug";

    public static final void log(String message) {
    }

    public static final void log(String tag, String message) {
    }

    public static void log(String str, Object... datas) {
        log(MUL_LF + "=========== " + str + " ===========" + LF);
        for (Object data : datas) {
            log(data);
        }
    }

    private static void log(Object datas) {
    }

    public static void logStackTrace(Throwable tr) {
    }

}
