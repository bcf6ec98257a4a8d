package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A UniSDK channel: the channel classes extend it and override what their SDK does. The main
 * channel hands the game's calls to its own overrides and to the second channels in sdkInstMap,
 * and their results back to the game's listeners. Second channels share the main one's
 * properties and listeners.
 */
public class SdkBase implements GamerInterface {
    private static final String TAG = "UniSDK Base";
    protected Context myCtx;
    /** The second channels, by their channel name. */
    private Map<String, SdkBase> sdkInstMap = new LinkedHashMap<String, SdkBase>();
    /** Channels that only sign in, by name; none is packed in this build. */
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Set only on second channels. On the main channel it is null, so main() returns this.
     */
    private SdkBase mainChannel;
    /**
     * Only the main channel's props, userInfo and loginStat are read; the copies on a second
     * channel stay unused.
     */
    private final Properties props = new Properties();
    private final Map<String, String> userInfo = new HashMap<String, String>();
    /**
     * Unlike props, features are per channel: hasFeature reads this object's own map.
     */
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private int loginStat = 0;
    /** Cleared by a channel whose init failed. */
    protected boolean hasInit = true;

    private OnShareListener shareListener;
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnExitListener exitListener;
    private OnExtendFuncListener extendFuncListener;
    private OnCodeScannerListener codeScannerListener;
    private OnLoginDoneListener webLoginListener;
    private OnOrderCheckListener webOrderListener;
    /**
     * Keyed by listener object. One object set in two roles has a single thread type, the later
     * one. Entries are never removed.
     */
    private final Map<Object, Integer> threadTypes = new HashMap<Object, Integer>();

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    /** Called by SdkMgr: the settings' properties, and the second channels. */
    void setUp(Properties settings, Map<String, SdkBase> secondChannels) {
        // Settings keys overwrite existing properties of the same name.
        props.putAll(settings);
        for (SdkBase second : secondChannels.values()) {
            // Must be set before a second channel reports anything, because its results reach the
            // game only through main().
            second.mainChannel = this;
        }
        sdkInstMap.putAll(secondChannels);
    }

    private SdkBase main() {
        return mainChannel != null ? mainChannel : this;
    }

    /** Runs the result on the main thread for thread type 0, else at once. */
    private void deliver(Object listener, Runnable result) {
        // A null listener drops the result with only a warning.
        if (listener == null) {
            UniSdkUtils.w(TAG, "no listener for a result");
            return;
        }
        Integer type = threadTypes.get(listener);
        // Type 0 already on the main thread runs at once, so the listener may run before the
        // reporting call returns.
        if ((type == null || type == 0) && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void setShareListener(OnShareListener listener, int threadType) {
        // The thread type of the previous listener stays in threadTypes.
        shareListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setLoginListener(OnLoginDoneListener listener, int threadType) {
        loginListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setLogoutListener(OnLogoutDoneListener listener, int threadType) {
        logoutListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setOrderListener(OnOrderCheckListener listener, int threadType) {
        orderListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setExitListener(OnExitListener listener, int threadType) {
        exitListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setExtendFuncListener(OnExtendFuncListener listener, int threadType) {
        extendFuncListener = listener;
        threadTypes.put(listener, threadType);
    }

    @Override
    public void setCodeScannerListener(OnCodeScannerListener listener, int threadType) {
        codeScannerListener = listener;
        threadTypes.put(listener, threadType);
    }

    public void setWebLoginByCodeScannerListener(OnLoginDoneListener listener, int threadType) {
        webLoginListener = listener;
        threadTypes.put(listener, threadType);
    }

    public void setWebOrderByCodeScannerListener(OnOrderCheckListener listener, int threadType) {
        webOrderListener = listener;
        threadTypes.put(listener, threadType);
    }

    // ---------------------------------------------------------------- the game's calls

    @Override
    public void ntInit(OnFinishInitListener listener) {
        // Second channels start first and their codes are only logged. The game's listener gets
        // only the main channel's code and does not wait for them.
        for (final SdkBase second : sdkInstMap.values()) {
            second.init(new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    UniSdkUtils.i(TAG, "second channel " + second.getChannel() + " init: " + code);
                }
            });
        }
        init(listener);
    }

    @Override
    public void ntLogin() {
        login();
    }

    @Override
    public void ntLogout() {
        logout();
    }

    @Override
    public void ntSwitchAccount() {
        switchAccount();
    }

    @Override
    public void ntCheckOrder(OrderInfo order) {
        checkOrder(order);
    }

    @Override
    public void ntOpenManager() {
        openManager();
    }

    @Override
    public boolean ntOpenExitView() {
        return openExitView();
    }

    @Override
    public void ntUpLoadUserInfo() {
        upLoadUserInfo();
    }

    @Override
    public void ntExtendFunc(String json) {
        // The main channel gets it first, then each second channel in cfg order.
        extendFunc(json);
        for (SdkBase second : sdkInstMap.values()) {
            second.extendFunc(json);
        }
    }

    @Override
    public void ntExtendFunc(String json, Object... objects) {
        extendFunc(json, objects);
        for (SdkBase second : sdkInstMap.values()) {
            second.extendFunc(json, objects);
        }
    }

    /** Whether the platform's app is installed on the device. */
    @Override
    public boolean ntHasPlatform(String platform) {
        // Only these five names are known; any other name, null included, returns false.
        String pkg = "Facebook".equals(platform) ? "com.facebook.katana"
                : "Weixin".equals(platform) ? "com.tencent.mm"
                : "Weibo".equals(platform) ? "com.sina.weibo"
                : "Yixin".equals(platform) ? "im.yixin"
                : "Zalo".equals(platform) ? "com.zing.zalo" : null;
        if (pkg == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when the package is absent.
            myCtx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A picture given as a bitmap, with no path, is shared as a file of the app's. */
    @Override
    public void ntShare(final ShareInfo shareInfo) {
        // An image path that is already set wins over the bitmap.
        if (shareInfo.getShareBitmap() != null && TextUtils.isEmpty(shareInfo.getImage())) {
            // The same file every time, so a later share overwrites the picture.
            File file = new File(myCtx.getCacheDir(), "share_image.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shareInfo.getShareBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                shareInfo.setImage(file.getPath());
            } catch (IOException e) {
                UniSdkUtils.e(TAG, "ntShare: the picture could not be written: " + e);
            }
        }
        // Always posted, even from the main thread, so share runs after ntShare returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share(shareInfo);
            }
        });
    }

    /** Hands the scan to the second channel that scans (it overrides presentQRCodeScanner). */
    @Override
    public void ntPresentQRCodeScanner(String extra, int requestCode) {
        // Every channel gets the call. The base version does nothing, so only channels that
        // override it respond.
        presentQRCodeScanner(extra, requestCode);
        for (SdkBase second : sdkInstMap.values()) {
            second.presentQRCodeScanner(extra, requestCode);
        }
    }

    // ---------------------------------------------------------------- what a channel overrides

    public void init(OnFinishInitListener listener) {
        // listener must not be null.
        listener.finishInit(0);
    }

    public void login() {
        UniSdkUtils.w(TAG, "login: this channel has no login");
        // 10 reports that this channel has no login.
        loginDone(10);
    }

    public void logout() {
        logoutDone(0);
    }

    public void switchAccount() {
        // The base switch only logs out; no login follows.
        logout();
    }

    public void checkOrder(OrderInfo order) {
        // 3 is failed.
        order.setOrderStatus(3);
        order.setOrderErrReason("this channel cannot pay");
        checkOrderDone(order);
    }

    public void openManager() {
    }

    public boolean openExitView() {
        return false;
    }

    public void exit() {
    }

    public void upLoadUserInfo() {
    }

    public void updateAchievement(String achievementId, int step) {
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... objects) {
    }

    /** The channel's share; a channel without one reports a failed share. */
    public void share(ShareInfo shareInfo) {
        UniSdkUtils.w(TAG, "share: this channel cannot share " + ShareInfo.obj2JsonStr(shareInfo));
        shareFinished(false);
    }

    public void presentQRCodeScanner(String extra, int requestCode) {
    }

    public String getChannel() {
        return "unisdk_base";
    }

    public String getLoginUid() {
        return "";
    }

    public String getLoginSession() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    protected String getUniSDKVersion() {
        return "1.0";
    }

    public void sdkOnStart() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void sdkOnNewIntent(Intent intent) {
    }

    // ---------------------------------------------------------------- results to the game

    public void setLoginStat(int stat) {
        // The state lives on the main channel, even when a second channel sets it.
        main().loginStat = stat;
    }

    /** Clears the account's login properties and the login state. */
    public void resetCommonProp() {
        // Only the main channel's properties are cleared; userInfo is kept.
        for (String key : new String[]{"UIN", "SESSION", "USR_NAME", "USER_ID", "CHANNEL_UID", "LOGIN_TYPE"}) {
            main().props.remove(key);
        }
        setLoginStat(0);
    }

    @Override
    public boolean hasLogin() {
        return main().loginStat == 1;
    }

    /** Code 0 is a login; the uid and session become the properties UIN and SESSION. */
    public void loginDone(final int code) {
        final SdkBase main = main();
        if (code == 0) {
            // The uid and session come from the reporting channel, so a second channel's login
            // fills the main channel's properties. They are set before delivery, so the listener
            // can read them.
            main.setPropStr("UIN", getLoginUid());
            main.setPropStr("SESSION", getLoginSession());
        }
        main.deliver(main.loginListener, new Runnable() {
            @Override
            public void run() {
                main.loginListener.loginDone(code);
            }
        });
    }

    public void logoutDone(final int code) {
        final SdkBase main = main();
        // Cleared before the listener runs, so hasLogin is false inside it. UIN and SESSION stay
        // set.
        main.loginStat = 0;
        main.deliver(main.logoutListener, new Runnable() {
            @Override
            public void run() {
                main.logoutListener.logoutDone(code);
            }
        });
    }

    /** A web payment goes to the scanner's listener, any other order to the game's. */
    public void checkOrderDone(final OrderInfo order) {
        SdkBase main = main();
        // A web payment falls back to orderListener when no scanner listener is set.
        final OnOrderCheckListener listener = order.isWebPayment() && main.webOrderListener != null
                ? main.webOrderListener : main.orderListener;
        main.deliver(listener, new Runnable() {
            @Override
            public void run() {
                listener.orderCheckDone(order);
            }
        });
    }

    public void exitDone() {
        final SdkBase main = main();
        main.deliver(main.exitListener, new Runnable() {
            @Override
            public void run() {
                main.exitListener.exitApp();
            }
        });
    }

    public void extendFuncCall(final String json) {
        final SdkBase main = main();
        main.deliver(main.extendFuncListener, new Runnable() {
            @Override
            public void run() {
                main.extendFuncListener.extendFuncCall(json);
            }
        });
    }

    public void codeScannerDone(final int code, final String result) {
        final SdkBase main = main();
        main.deliver(main.codeScannerListener, new Runnable() {
            @Override
            public void run() {
                main.codeScannerListener.codeScannerFinish(code, result);
            }
        });
    }

    public void shareFinished(final boolean succeed) {
        final SdkBase main = main();
        main.deliver(main.shareListener, new Runnable() {
            @Override
            public void run() {
                main.shareListener.onShareFinished(succeed);
            }
        });
    }

    /** The logged-in account's web session for the code scanner: WEB_UID and WEB_SESSION. */
    public void webLoginByCodeScanner() {
        final SdkBase main = main();
        // 2 when no account is logged in; the WEB_ properties then keep their earlier values.
        final int code = hasLogin() ? 0 : 2;
        if (code == 0) {
            // Copies what loginDone stored, or empty if it stored nothing.
            main.setPropStr("WEB_UID", main.getPropStr("UIN"));
            main.setPropStr("WEB_SESSION", main.getPropStr("SESSION"));
        }
        main.deliver(main.webLoginListener, new Runnable() {
            @Override
            public void run() {
                main.webLoginListener.loginDone(code);
            }
        });
    }

    /** Extra fields the channel's sign-in check needs; this build's channels need none. */
    public Map<String, String> getJfSauthChannelMap() {
        return new HashMap<String, String>();
    }

    // ---------------------------------------------------------------- properties and queries

    @Override
    public String getPropStr(String key) {
        return main().props.getProperty(key, "");
    }

    @Override
    public void setPropStr(String key, String value) {
        // A null value is stored as empty because Properties rejects null values; a null key still
        // throws.
        main().props.setProperty(key, value == null ? "" : value);
    }

    @Override
    public int getPropInt(String key, int defaultValue) {
        try {
            // trim lets " 42" parse. A missing key parses the default back, and text such as "7x"
            // returns defaultValue.
            return Integer.parseInt(main().props.getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void setPropInt(String key, int value) {
        setPropStr(key, String.valueOf(value));
    }

    @Override
    public String getUserInfo(String key) {
        // A stored null also reads back as empty.
        String value = main().userInfo.get(key);
        return value == null ? "" : value;
    }

    @Override
    public void setUserInfo(String key, String value) {
        main().userInfo.put(key, value);
    }

    public void setFeature(String feature, boolean on) {
        features.put(feature, on);
    }

    @Override
    public boolean hasFeature(String feature) {
        Boolean on = features.get(feature);
        return on != null && on;
    }

    @Override
    public String getAppChannel() {
        String appChannel = getPropStr("APP_CHANNEL");
        // With no APP_CHANNEL property, this is the main channel's name.
        return appChannel.isEmpty() ? main().getChannel() : appChannel;
    }

    @Override
    public String getPlatform() {
        return "ad";
    }

    @Override
    public String getUdid() {
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getSDKVersion(String channel) {
        // The main channel's own name is checked first. A second channel is found by the name its
        // getChannel gave at startup, and an unknown name returns empty.
        if (channel != null && channel.equals(getChannel())) {
            return getSDKVersion();
        }
        SdkBase second = sdkInstMap.get(channel);
        return second != null ? second.getSDKVersion() : "";
    }

    @Override
    public String getPayChannelByPid(String productId) {
        OrderInfo.ProductInfo info = OrderInfo.getProductList().get(productId);
        // An unregistered id gets the same default that a new ProductInfo starts with.
        return info != null ? info.payChannel : "netease_global";
    }

    // ---------------------------------------------------------------- lifecycle, to every channel

    @Override
    public void handleOnStart() {
        // The main channel runs first, then the second channels in cfg order; every lifecycle call
        // below does the same.
        sdkOnStart();
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnStart();
        }
    }

    @Override
    public void handleOnRestart() {
        sdkOnRestart();
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnRestart();
        }
    }

    @Override
    public void handleOnResume() {
        sdkOnResume();
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnResume();
        }
    }

    @Override
    public void handleOnPause() {
        sdkOnPause();
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnPause();
        }
    }

    @Override
    public void handleOnStop() {
        sdkOnStop();
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnStop();
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        sdkOnActivityResult(requestCode, resultCode, data);
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handleOnWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void handleOnConfigurationChanged(Configuration config) {
    }

    @Override
    public void handleOnNewIntent(Intent intent) {
        sdkOnNewIntent(intent);
        for (SdkBase second : sdkInstMap.values()) {
            second.sdkOnNewIntent(intent);
        }
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
    }
}
