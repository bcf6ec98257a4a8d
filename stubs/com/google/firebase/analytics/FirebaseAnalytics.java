/*
 * Stand-in for Firebase Analytics (not served by a registry): events are logged under the tag
 * "FirebaseAnalytics"; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static class Event {
        public static final String LOGIN = "login";
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
    }

    public static class Param {
        public static final String PRICE = "price";
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
