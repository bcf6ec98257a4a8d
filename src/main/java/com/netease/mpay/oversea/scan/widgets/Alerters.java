/*
 * Shows a centered modal message dialog in a custom layout with up to two buttons, and does
 * nothing when the message is null or empty. The dialog is shown before its content view is set,
 * and only then are its views looked up and wired. Button listeners get the dialog and a button
 * constant, and the dialog is dismissed after they return.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.tools.Logging;

public class Alerters {
    /**
     * Dialogs are built on this Activity, so showing fails with BadTokenException once its window
     * is gone.
     */
    private Activity mContext;

    public Alerters(Activity ctx) {
        mContext = ctx;
    }

    public void alert(String text, String ok_text, String cancel_text,
                      final DialogInterface.OnClickListener ok_listener, final DialogInterface.OnClickListener cancel_listener, boolean cancelable) {
        if (!TextUtils.isEmpty(text)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // With cancelable true the back key can close the dialog without calling either
            // listener.
            builder.setCancelable(cancelable);
            final AlertDialog alert = builder.create();
            // If showing fails, the method returns before any view is set up: BadTokenException
            // silently, anything else after logging.
            try {
                alert.show();
            }catch (WindowManager.BadTokenException e) {
                return;
            }catch (Exception e) {
                Logging.logStackTrace(e);
                return;
            }

            // Set after show because the dialog's own layout setup runs when it is first shown and
            // would replace earlier content.
            alert.setContentView(R.layout.netease_mpay_oversea_codescanner__alert_dialog);
            // Transparent window background, so only the layout's own drawing is visible.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alert.getWindow().setGravity(Gravity.CENTER);

            TextView content = (TextView) alert
                    .findViewById(R.id.netease_mpay_oversea__codescanner_alert_message);
            content.setText(text);

            final View sep = alert.findViewById(R.id.netease_mpay_oversea__codescanner_alert_sep);
            final TextView negative = (TextView) alert
                    .findViewById(R.id.netease_mpay_oversea__codescanner_alert_btn_negative);
            final TextView positive = (TextView) alert
                    .findViewById(R.id.netease_mpay_oversea__codescanner_alert_btn_positive);

            // Only null hides the button; an empty string still shows a blank positive button.
            if (ok_text != null) {
                positive.setText(ok_text);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, and the dialog closes even when no
                        // listener was given.
                        if (ok_listener != null) {
                            ok_listener.onClick(alert,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        alert.dismiss();
                    }
                });
                positive.setVisibility(View.VISIBLE);
            } else {
                // The separator is hidden whenever either button is missing.
                sep.setVisibility(View.GONE);
                positive.setVisibility(View.GONE);
            }

            // Mirrors the positive branch, passing BUTTON_NEGATIVE to its listener.
            if (cancel_text != null) {
                negative.setText(cancel_text);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancel_listener != null) {
                            cancel_listener.onClick(alert,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        alert.dismiss();
                        negative.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                sep.setVisibility(View.GONE);
                negative.setVisibility(View.GONE);
            }
        }
    }
}
