package com.netease.environment.config;

import com.netease.environment.utils.LogUtils;

public class LogConfig {
    public static void saveExceptionLog(Exception e, String mode) {
        // Logs only the exception's toString, without its stack trace.
        LogUtils.error("LogConfig", "exception in " + mode + " mode: " + e);
    }
}
