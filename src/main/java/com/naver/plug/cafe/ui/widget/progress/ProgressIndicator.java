package com.naver.plug.cafe.ui.widget.progress;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner over the screen while a step runs; hide is safe when none shows.
 */
public class ProgressIndicator {
    private ProgressDialog dialog;

    public void show(Activity activity) {
        // An earlier dialog is dismissed first, so at most one shows and none is left without a
        // reference.
        hide();
        dialog = ProgressDialog.show(activity, null, null, true);
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
