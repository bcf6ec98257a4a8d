package com.taldatec.abroad.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package.
 */
public class RTools {

    private static int get(Context context, String name, String type) {
        // Gives 0 when the host package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }
}
