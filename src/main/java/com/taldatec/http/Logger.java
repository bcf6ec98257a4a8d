package com.taldatec.http;

import android.util.Log;

class Logger {
	private static final String TAG = "lk_http";

	private static String getClassName() {
		Exception exce = new Exception();
		// Index 2 skips this method and the Logger method that called it, so the tag names the
		// class that called the logger; calling getClassName from any other depth would tag the
		// wrong class.
		StackTraceElement tag = exce.getStackTrace()[2];
		String className = tag.getClassName();
		// Keeps only the simple name, for example "com.taldatec.http.Foo" becomes "Foo"; with no
		// dot present, lastIndexOf gives -1 and the whole name is kept.
		className = className.substring(className.lastIndexOf(".") + 1,
				className.length());
		return className;
	}

	public static void print(String msg) {
		System.out.println(getClassName() + "  :  " + msg);
	}

	public static void printLine(String key, String value) {
		System.out.println(key + " : " + value);
	}

	public static void warn(String msg) {
		Log.w(getClassName(), msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Throws NullPointerException on a null object because toString is called directly.
	 */
	public static void debug(Object object) {
		Log.d(getClassName(), object.toString());
	}

	public static void info(Object object) {
		Log.i(TAG, object.toString());
	}

	public static void error(String msg) {
		Log.e(getClassName(), msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

}
