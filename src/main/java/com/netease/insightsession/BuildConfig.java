package com.netease.insightsession;

public final class BuildConfig {
	public static final String packageName = "com.netease.insightsession";
	public static final String buildType = "debug";
	public static final String flavor = "";
	public static final int versionCode = 1;
	public static final String versionName = "1.4.3";
	public static final boolean enabled = Boolean.parseBoolean("true");
}
