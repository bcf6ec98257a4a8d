/*
 * Stores strings in one private SharedPreferences file. The order-info methods use the fixed KEY,
 * while save, get and delete take any key in the same file, so save with key "orderInfo"
 * overwrites the order info. Both getters return "" when the key is absent. Every write uses
 * commit, which writes synchronously on the calling thread.
 */
package com.taldatec.pay.google.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalRecorder {
    private static final String FILE_NAME = "onestore_orderinfo";
    private static final String KEY = "orderInfo";

    public static void saveOrderInfo(Context context, String orderInfo) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY, orderInfo);
        edit.commit();
    }

    public static String getOrderInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // An empty string covers both a missing entry and a stored empty value; callers cannot
        // tell them apart.
        String orderInfo = pref.getString(KEY, "");
        return orderInfo;
    }

    public static void deleteOrderInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(KEY);
        edit.commit();
    }

    public static void save(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static String get(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String value = pref.getString(key, "");
        return value;
    }

    public static void delete(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
    }
}
