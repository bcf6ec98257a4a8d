package com.netease.wyclx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
