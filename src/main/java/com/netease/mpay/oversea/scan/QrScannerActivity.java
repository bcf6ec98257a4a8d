package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.netease.mpay.oversea.scan.server.handlers.AbstractHandler;
import com.netease.mpay.oversea.scan.tasks.handlers.ConfirmHandler;
import com.netease.mpay.oversea.scan.tasks.handlers.ScannerHandler;
import com.netease.mpay.oversea.scan.tools.Utils;

/**
 * The scanner's screens, in the scanner's language: launch type 1 checks a scanned code
 * (ScannerHandler), type 2 confirms a login (ConfirmHandler, for a result with request code 2).
 */
public class QrScannerActivity extends Activity {
    /**
     * Intent extra that picks the screen in onCreate.
     */
    private static final String LAUNCH_TYPE = "launch_type";
    private static final int TYPE_SCANNER = 1;
    /**
     * Also used as the request code for startActivityForResult.
     */
    private static final int TYPE_CONFIRM = 2;

    private AbstractHandler mHandler;

    public static void launchScannerActivity(Activity parent, Intent data) {
        // The caller's intent is reused, so its extras reach the screen along with the launch
        // type.
        data.setClass(parent, QrScannerActivity.class);
        data.putExtra(LAUNCH_TYPE, TYPE_SCANNER);
        // Started without a request code, so no result comes back.
        parent.startActivity(data);
    }

    public static void launchConfirmActivity(Activity parent, Intent data) {
        data.setClass(parent, QrScannerActivity.class);
        data.putExtra(LAUNCH_TYPE, TYPE_CONFIRM);
        // The result comes back to the parent with request code 2.
        parent.startActivityForResult(data, TYPE_CONFIRM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is set before the handler builds any view.
        Utils.changeLanguage(this, Consts.language);
        // If the launch type is missing, the scanner opens.
        if (getIntent().getIntExtra(LAUNCH_TYPE, TYPE_SCANNER) == TYPE_CONFIRM) {
            mHandler = new ConfirmHandler(this);
        } else {
            mHandler = new ScannerHandler(this);
        }
        // Every lifecycle call below goes to the one handler picked here.
        mHandler.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHandler.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called; the handler gets every permission result.
        mHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The handler returns true when it has used the back press; otherwise the default back
        // handling runs.
        if (!mHandler.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHandler.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mHandler.onRestoreInstanceState(savedInstanceState);
    }
}
