/*
 * Declares Activity lifecycle, result and permission callbacks for an object that keeps an
 * Activity in mActivityInstance. Each abstract method must be implemented. Back press, saving
 * state and restoring state have defaults that do nothing, and onBackPressed returns false.
 */
package com.netease.mpay.oversea.scan.server.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AbstractHandler {

    protected Activity mActivityInstance;

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public boolean onBackPressed() {
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public abstract void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

}
