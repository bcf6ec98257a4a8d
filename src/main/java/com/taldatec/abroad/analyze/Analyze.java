/*
 * Reports named login and registration events to whichever analytics SDK is on the classpath.
 * initialize keeps the application context and loads analyze.cfg from assets into properties.
 * trackEvent then picks Adjust if its class loads, otherwise AppsFlyer, and otherwise only logs a
 * warning. Adjust needs an event token looked up in those properties under the event name, while
 * AppsFlyer is sent the event name itself with the stored context. The four failure events also
 * carry the extra string, as a callback id for Adjust and as a "reason" value for AppsFlyer.
 * initialize has to run first, or Adjust finds no tokens and AppsFlyer gets a null context.
 */
package com.taldatec.abroad.analyze;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.taldatec.abroad.utils.LKLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Properties;

/**
 * Event point statistics of the app, reported through Adjust or AppsFlyer.
 */

public class Analyze {

    /**
     * Each value is both the AppsFlyer event name and the analyze.cfg key for its Adjust token;
     * for example, a line sdk_init_finish=... in analyze.cfg enables initFinish under Adjust.
     */
    public static final String initFinish = "sdk_init_finish";
    public static final String invokeLogin = "sdk_invoke_login";
    public static final String clickGuest = "sdk_click_guest";
    public static final String autoLogin = "sdk_auto_login";
    public static final String clickFacebook = "sdk_click_facebook";
    public static final String clickAccount = "sdk_click_account";
    public static final String enterFailed = "sdk_enter_failed";
    public static final String accountEnterSuccess = "sdk_account_enter_success";
    public static final String accountRegisterSuccess = "sdk_account_register_success";
    public static final String invokeAccount = "sdk_invoke_account";
    public static final String registerFailed = "sdk_register_failed";			//注册失败
    public static final String facebookAuthSuccess = "sdk_facebook_auth_success";
    public static final String facebookRegisterSuccess = "sdk_facebook_register_success";
    public static final String invokeFacebook = "sdk_invoke_facebook";
    public static final String facebookEnterSuccess = "sdk_facebook_enter_success";
    public static final String facebookAuthFailed = "sdk_facebook_auth_failed";
    public static final String clickGoogle = "sdk_click_google";
    public static final String invokeGoogle = "sdk_invoke_google";
    public static final String googleEnterSuccess = "sdk_google_enter_success";
    public static final String googleRegisterSuccess = "sdk_google_register_success";
    public static final String googleAuthFailed = "sdk_google_auth_failed";
    public static final String googleAuthSuccess = "sdk_google_auth_success";
    /**
     * Holds the application context, so the static field keeps no reference to the Context passed
     * in, such as an Activity.
     */
    private static Context mContext;
    /**
     * Starts empty, so before initialize every token lookup returns null and the Adjust path skips
     * the event.
     */
    private static Properties properties = new Properties();

    /**
     * 声明点的定义.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventPoint {

    }

    /**
     * Initialize context and analyze properties information.
     */
    public static void initialize(Context context) {
        mContext = context.getApplicationContext();
        try {
            // A missing or unreadable analyze.cfg is only printed; properties may then be left
            // empty.
            InputStream inputStream = context.getAssets().open("analyze.cfg");
            // Replaced only after the asset has opened, so a failed open keeps the tokens from any
            // earlier initialize.
            properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event point statistics.
     *
     * @param eventName EventPoint
     * @see EventPoint
     */
    public static void trackEvent(@EventPoint String eventName) {
        // The empty extra string means failure events sent this way get an empty callback id or
        // reason.
        trackEvent(eventName, "");
    }

    public static void trackEvent(@EventPoint String eventName, String s) {

        // Adjust is checked first, so when both SDKs are present only Adjust receives events; the
        // class lookup, and its warning when a class is absent, repeat on every call.
        if (isExistOfClass("com.adjust.sdk.Adjust")) {
            trackEventAdjust(eventName, s);
        } else if (isExistOfClass("com.appsflyer.AppsFlyerLib")) {
            trackEventAppsFlyer(eventName, s);
        } else {
            LKLog.w("Not found proper stat SDK.");
        }

    }

    /**
     * trackEvent by Adjust SDK
     *
     * @param eventName tracking eventName
     * @param s callback id for failure events
     */
    private static void trackEventAdjust(@EventPoint String eventName, String s) {
        // event token
        String eventToken = getValueByKey(eventName);
        LKLog.i("eventToken=" + eventToken);
        // Covers both a key absent from analyze.cfg, which gives null, and a key with an empty
        // value.
        if (TextUtils.isEmpty(eventToken)) {
            LKLog.w("If you needn't " + eventName + " event point, please ignore. " +
                    "otherwise configure eventToken on assets/analyze.cfg file.");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // Example: registerFailed with extra "e1" and token abc configured becomes an AdjustEvent
        // for abc with callback id e1; other events get no callback id.
        switch (eventName) {
            case facebookAuthFailed:
            case googleAuthFailed:
            case registerFailed:
            case enterFailed:
                adjustEvent.setCallbackId(s);
                Adjust.trackEvent(adjustEvent);
                break;
            default:
                Adjust.trackEvent(adjustEvent);
                break;
        }
    }

    /**
     * trackEvent by AppsFlyer SDK
     *
     * @param eventName tracking eventName
     * @param reason failure reason for failure events
     */
    private static void trackEventAppsFlyer(@EventPoint String eventName, String reason) {
        LKLog.i("eventName=" + eventName);
        // Non-failure events are sent with an empty value map, and the extra string is dropped.
        switch (eventName) {
            //失败事件
            case facebookAuthFailed:
            case googleAuthFailed:
            case registerFailed:
            case enterFailed:
                HashMap<String, Object> eventValue = new HashMap<>();
                eventValue.put("reason", reason);
                AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
                break;
            default:
                AppsFlyerLib.getInstance().trackEvent(mContext, eventName, new HashMap<String, Object>());
                break;
        }
    }

    /**
     * Judge proper class exist. If exist, true. false otherwise.
     *
     * @param className
     * @return exist true, false otherwise.
     */
    private static boolean isExistOfClass(String className) {
        Class mClass = null;
        try {
            mClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LKLog.w("ClassNotFoundException: Not find " + className + " class.");
        }
        // True only when Class.forName found the class; a ClassNotFoundException is logged, not
        // rethrown.
        return mClass != null;
    }

    private static String getValueByKey(String key) {
        return properties.getProperty(key);
    }
}
