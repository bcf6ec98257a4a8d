package com.netease.download.reporter;

import java.util.UUID;

public class ReportUtil {
    private static final ReportUtil INSTANCE = new ReportUtil();
    /**
     * One UUID per process, so every call in this run returns the same id.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public static ReportUtil getInstances() {
        return INSTANCE;
    }

    public String getCurrentSessionId() {
        return sessionId;
    }
}
