package com.netease.messiah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * The game screen's bridge to the UniSDK: sets it up and hands it the activity's lifecycle.
 */
public class Channel {
    private Activity m_activity;
    private AlertDialog exitDialog;

    public Channel(Activity activity) {
        m_activity = activity;
    }

    public void preinitialize() {
        SdkMgr.init(m_activity);
    }

    public void initialize() {
        NativeRegisterClass();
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

    /** Back asks to exit; a second Back replaces the open confirm. */
    public void onBackPressed() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = NationSpecial.onBackPressed(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static native void NativeRegisterClass();
}
