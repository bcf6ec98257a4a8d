package com.taldatec.abroad.widget;

import android.content.Context;

/**
 * A notice that the user accepts or declines; accepting also closes it.
 */
public class TipsDialog extends LeaveDialog {

    public TipsDialog(Context context, OnEnsureListener listener) {
        // True: accepting closes the dialog. Declining leaves that to the listener.
        super(context, listener, true);
    }

    public interface OnEnsureListener extends OnLeaveListener {
    }
}
