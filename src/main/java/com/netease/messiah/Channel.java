package com.netease.messiah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * The game screen's bridge to the UniSDK: sets it up, hands it the activity's lifecycle, and
 * hands its results to the engine. The engine calls SdkMgr.getInst() itself for the rest.
 */
public class Channel implements OnFinishInitListener, OnLoginDoneListener, OnLogoutDoneListener,
        OnOrderCheckListener, OnExitListener, OnExtendFuncListener, OnCodeScannerListener {
    private Activity m_activity;
    private AlertDialog exitDialog;

    public Channel(Activity activity) {
        m_activity = activity;
    }

    /**
     * SdkMgr.init gets the activity here, before initialize's calls through SdkMgr.getInst().
     */
    public void preinitialize() {
        SdkMgr.init(m_activity);
    }

    public void initialize() {
        // Registered before any listener is set, because every callback calls a native method.
        NativeRegisterClass();
        // All listeners are set before ntInit, so its results reach this object.
        SdkMgr.getInst().setLoginListener(this, 0);
        SdkMgr.getInst().setLogoutListener(this, 0);
        SdkMgr.getInst().setOrderListener(this, 0);
        SdkMgr.getInst().setExitListener(this, 0);
        SdkMgr.getInst().setExtendFuncListener(this, 0);
        SdkMgr.getInst().setCodeScannerListener(this, 0);
        SdkMgr.getInst().ntInit(this);
    }

    @Override
    public void finishInit(int code) {
        NativeOnFinishInit(code);
    }

    @Override
    public void loginDone(int code) {
        NativeOnLoginDone(code);
    }

    @Override
    public void logoutDone(int code) {
        NativeOnLogoutDone(code);
    }

    @Override
    public void orderCheckDone(OrderInfo order) {
        // The order is passed to native code as JSON text.
        NativeOnOrderCheckDone(OrderInfo.obj2Json(order).toString());
    }

    @Override
    public void orderConsumeDone(OrderInfo order) {
        // Consume results go through the same native call as check results.
        NativeOnOrderCheckDone(OrderInfo.obj2Json(order).toString());
    }

    /** The channel's exit view ended in an exit. */
    @Override
    public void exitApp() {
        Platform.Exit();
    }

    @Override
    public void extendFuncCall(String json) {
        NativeOnExtendFuncCall(json);
    }

    @Override
    public void codeScannerFinish(int code, String result) {
        NativeOnCodeScannerFinish(code, result);
    }

    public void OnPause() {
        SdkMgr.getInst().handleOnPause();
    }

    public void onStart() {
        SdkMgr.getInst().handleOnStart();
    }

    public void onRestart() {
        SdkMgr.getInst().handleOnRestart();
    }

    public void onStop() {
        SdkMgr.getInst().handleOnStop();
    }

    public void onResume() {
        SdkMgr.getInst().handleOnResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
    }

    public void onConfigurationChanged(Configuration config) {
        SdkMgr.getInst().handleOnConfigurationChanged(config);
    }

    public void onNewIntent(Intent intent) {
        SdkMgr.getInst().handleOnNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        SdkMgr.getInst().handleOnSaveInstanceState(outState);
    }

    /**
     * Back opens the channel's exit view where it has one, else the exit confirm; a second Back
     * replaces the open confirm.
     */
    public void onBackPressed() {
        // When ntOpenExitView returns false, Back falls through to the confirm, the same as for a
        // channel without the feature.
        if (SdkMgr.getInst().hasFeature("FEATURE_EXIT_VIEW") && SdkMgr.getInst().ntOpenExitView()) {
            return;
        }
        // Any confirm still open is dismissed first, so only one is ever shown.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = NationSpecial.onBackPressed(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This listener only closes the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * These are implemented in native code, whose library must be loaded before initialize runs.
     */
    public static native void NativeRegisterClass();

    public static native void NativeOnFinishInit(int code);

    public static native void NativeOnLoginDone(int code);

    public static native void NativeOnLogoutDone(int code);

    public static native void NativeOnOrderCheckDone(String orderJson);

    public static native void NativeOnExtendFuncCall(String json);

    public static native void NativeOnCodeScannerFinish(int code, String result);
}
