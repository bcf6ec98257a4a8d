package com.netease.mpay.oversea.scan.tasks.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.mpay.oversea.scan.server.handlers.AbstractHandler;

/** A screen of QrScannerActivity; what a screen doesn't handle does nothing. */
public class ActivityHandler extends AbstractHandler {

    /**
     * mActivityInstance is inherited from AbstractHandler.
     */
    public ActivityHandler(Activity activity) {
        // Subclasses override only the calls they need. onBackPressed and the instance-state calls
        // are not overridden here, so AbstractHandler's versions apply.
        mActivityInstance = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
