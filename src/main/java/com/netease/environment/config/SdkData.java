package com.netease.environment.config;

/**
 * The text-check settings: fast mode (precompiled patterns), no Unicode normalization, and the
 * text that stands in for each replaced run.
 */
public class SdkData {
    private static final String MODE = "fast";
    private static final boolean NORMALIZE = false;
    private static final String REPLACE_DATA = "***";

    public static String getMode() {
        return MODE;
    }

    public static boolean getNormalize() {
        return NORMALIZE;
    }

    public static String getReplaceData() {
        return REPLACE_DATA;
    }
}
