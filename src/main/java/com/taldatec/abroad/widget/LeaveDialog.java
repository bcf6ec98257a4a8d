package com.taldatec.abroad.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldatec.abroad.utils.RTools;

/**
 * A question with confirm and cancel buttons; the listener decides what each does.
 */
public class LeaveDialog extends Dialog {
    private final TextView mTips;

    public LeaveDialog(Context context, final OnLeaveListener listener) {
        this(context, listener, false);
    }

    /** With closeOnConfirm, confirming also closes the dialog. */
    protected LeaveDialog(Context context, final OnLeaveListener listener, final boolean closeOnConfirm) {
        super(context);
        // The layout must define lksea_dialog_tips, lksea_dialog_confirm and lksea_dialog_cancel.
        // A missing id makes findViewById return null, and the calls below throw.
        setContentView(RTools.getLayout(context, "lksea_dialog"));
        mTips = findViewById(RTools.getId(context, "lksea_dialog_tips"));
        findViewById(RTools.getId(context, "lksea_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs.
                if (closeOnConfirm) {
                    dismiss();
                }
                // The listener must not be null. A click would throw.
                listener.onConfirm();
            }
        });
        findViewById(RTools.getId(context, "lksea_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never closes the dialog here; the listener must dismiss it if needed.
                listener.onCancel();
            }
        });
    }

    public void setTips(String tips) {
        mTips.setText(tips);
    }

    public interface OnLeaveListener {
        void onConfirm();

        void onCancel();
    }
}
