package com.taldatec.abroad.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages of the account pages; a success message shows longer.
 */
public class LKToast {

    public static void showText(Context context, String text) {
        showText(context, text, false);
    }

    public static void showText(Context context, String text, boolean success) {
        // LENGTH_LONG is about 3.5 s, LENGTH_SHORT about 2 s.
        Toast.makeText(context, text, success ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must be a string resource.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
