package com.taldatec.abroad.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldatec.abroad.utils.RTools;

/**
 * A notice that the user accepts or declines; accepting also closes it.
 */
public class TipsDialog extends Dialog {
    private final TextView mTips;

    public TipsDialog(Context context, final OnEnsureListener listener) {
        super(context);
        setContentView(RTools.getLayout(context, "lksea_dialog"));
        mTips = findViewById(RTools.getId(context, "lksea_dialog_tips"));
        findViewById(RTools.getId(context, "lksea_dialog_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        findViewById(RTools.getId(context, "lksea_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public void setTips(String tips) {
        mTips.setText(tips);
    }

    public interface OnEnsureListener {
        void onConfirm();

        void onCancel();
    }
}
