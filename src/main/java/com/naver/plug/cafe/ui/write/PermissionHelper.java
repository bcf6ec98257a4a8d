package com.naver.plug.cafe.ui.write;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for reading the files that are attached.
 */
public class PermissionHelper {
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty list counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks through the activity that shows the plug. */
    public static void requestPermissions(Context context, int requestCode, String[] permissions) {
        // With a context that is not an Activity, nothing is asked and no result ever comes.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }
}
