package com.netease.messiah;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.netease.ntunisdk.base.SdkMgr;

/**
 * What differs between the nation builds: this is the Korean build.
 */
public class NationSpecial {
    private static final String TAG = "Messiah NationSpecial";
    public static final String nation_type = "kr";
    public static final String alert_ok = "확인";
    public static final String alert_cancel = "취소";
    public static final String exit_message = "게임을 종료하시겠습니까?";

    /**
     * Set by init; every other method uses it, so init must run first.
     */
    private static Activity m_activity;

    public static void init(Activity activity) {
        m_activity = activity;
    }

    public static boolean queryPermission(String permission) {
        return ContextCompat.checkSelfPermission(m_activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(m_activity, new String[] {permission}, requestCode);
    }

    /**
     * Hands each permission's result (PackageManager.PERMISSION_GRANTED or _DENIED) to the engine,
     * then all of them to the UniSDK channels.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both lengths, so arrays of different sizes stop at the shorter one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + permissions[i] + " " + grantResults[i]);
            Platform.OnRequestPermissionsResult(permissions[i], grantResults[i]);
        }
        // The SDK gets the full arrays once, after the engine has had each entry.
        SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onShowPatcherAlert() {
        Log.d(TAG, "patcher alert shown, nation " + nation_type);
    }

    /** The exit confirm: OK exits the game through the engine, cancel runs the given listener. */
    public static AlertDialog onBackPressed(DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(m_activity)
                .setMessage(exit_message)
                .setPositiveButton(alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform.Exit();
                    }
                })
                .setNegativeButton(alert_cancel, cancelListener)
                .create();
        // A touch outside the dialog does not close it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Returned so the caller can dismiss the dialog itself.
        return dialog;
    }
}
