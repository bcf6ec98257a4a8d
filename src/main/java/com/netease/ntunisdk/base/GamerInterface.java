package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game calls on the UniSDK: the main channel implements it (see SdkMgr.getInst). A
 * listener's thread type 0 gets its result on the main thread, any other on the caller's.
 */
public interface GamerInterface {
    /**
     * Each listener replaces the one before it. SdkBase keys thread types by listener object, so
     * one object set for two roles keeps only the later type.
     */
    void setShareListener(OnShareListener listener, int threadType);

    void setLoginListener(OnLoginDoneListener listener, int threadType);

    void setLogoutListener(OnLogoutDoneListener listener, int threadType);

    void setOrderListener(OnOrderCheckListener listener, int threadType);

    void setExitListener(OnExitListener listener, int threadType);

    void setExtendFuncListener(OnExtendFuncListener listener, int threadType);

    void setCodeScannerListener(OnCodeScannerListener listener, int threadType);

    void ntInit(OnFinishInitListener listener);

    void ntLogin();

    void ntLogout();

    void ntSwitchAccount();

    void ntCheckOrder(OrderInfo order);

    void ntOpenManager();

    /**
     * SdkBase returns false here; a channel with its own exit view overrides it.
     */
    boolean ntOpenExitView();

    void ntUpLoadUserInfo();

    void ntExtendFunc(String json);

    /** The call with data that JSON does not carry well, such as PCM bytes. */
    void ntExtendFunc(String json, Object... objects);

    boolean ntHasPlatform(String platform);

    void ntShare(ShareInfo shareInfo);

    void ntPresentQRCodeScanner(String extra, int requestCode);

    /**
     * In SdkBase a missing key reads as an empty string, never null.
     */
    String getPropStr(String key);

    void setPropStr(String key, String value);

    /**
     * defaultValue is also returned when the stored text does not parse as an int.
     */
    int getPropInt(String key, int defaultValue);

    void setPropInt(String key, int value);

    String getUserInfo(String key);

    void setUserInfo(String key, String value);

    boolean hasFeature(String feature);

    /**
     * In SdkBase only a login state of 1 counts. loginDone does not set that state; the channel
     * must call setLoginStat(1).
     */
    boolean hasLogin();

    String getChannel();

    String getAppChannel();

    String getPlatform();

    String getUdid();

    String getSDKVersion(String channel);

    String getPayChannelByPid(String productId);

    void handleOnStart();

    void handleOnRestart();

    void handleOnResume();

    void handleOnPause();

    void handleOnStop();

    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleOnWindowFocusChanged(boolean hasFocus);

    void handleOnConfigurationChanged(Configuration config);

    void handleOnNewIntent(Intent intent);

    void handleOnSaveInstanceState(Bundle outState);
}
