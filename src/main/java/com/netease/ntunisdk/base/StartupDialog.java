package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The channel's startup screen: a plain full-screen colour for a moment, then the listener.
 */
public class StartupDialog {
    /**
     * In milliseconds.
     */
    public static final long SHOW_MILLIS = 1000;

    public interface StartupFinishListener {
        void finishListener();
    }

    public static void popStartup(Context ctx, final StartupFinishListener listener, int color) {
        final Dialog dialog = new Dialog(ctx, android.R.style.Theme_NoTitleBar_Fullscreen);
        View view = new View(ctx);
        view.setBackgroundColor(color);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        // A finishing Activity cannot show a window. The dialog is then skipped, but the listener
        // still runs.
        if (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing()) {
            dialog.show();
        }
        // Runs SHOW_MILLIS after the call, on the main thread, whether or not the dialog was
        // shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                listener.finishListener();
            }
        }, SHOW_MILLIS);
    }
}
