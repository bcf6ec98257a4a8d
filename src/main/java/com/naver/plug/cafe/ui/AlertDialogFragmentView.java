package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.util.SafeClickListener;

/**
 * A message with a confirm and a cancel button. Confirm calls the listener, then either closes.
 */
@SuppressLint("ViewConstructor")
public class AlertDialogFragmentView extends DialogFragmentView {
    private final String message;
    private final AlertDialogListener listener;

    private AlertDialogFragmentView(Context context, String message, AlertDialogListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    /**
     * The single message goes through withMessages, and a one-element join leaves it unchanged.
     */
    public static Builder builder(Context context, String message) {
        return new Builder(context).withMessages(new String[]{message});
    }

    /** Asks before an action; confirm runs it. */
    public static Builder confirm(Context context, String message) {
        // confirm and alert build the same dialog; both have confirm and cancel.
        return builder(context, message);
    }

    public static Builder alert(Context context, String message) {
        return builder(context, message);
    }

    public static String getDefaultPositiveName() {
        // The label comes from the app context, so GlinkConfig's context must be set before any
        // dialog is shown.
        return GlinkConfig.getAppContext().getString(R.string.plug_confirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.alert_dialog, null, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ((TextView) root.findViewById(R.id.dialog_message)).setText(message);
        TextView confirm = root.findViewById(R.id.dialog_confirm);
        confirm.setText(getDefaultPositiveName());
        confirm.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open. With no
                // listener, confirm just closes the dialog.
                if (listener != null) {
                    listener.onClick(AlertDialogFragmentView.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        // Cancel only dismisses and never calls the listener.
        root.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }

    /**
     * This lets an onClick-style listener be passed wherever an OnConfirmListener is wanted;
     * onConfirm forwards to onClick.
     */
    public interface OnClickPlugDialogListener extends OnConfirmListener {
        void onClick(DialogInterface dialog, int which);

        @Override
        default void onConfirm(DialogInterface dialog, int which) {
            onClick(dialog, which);
        }
    }

    public interface OnDialogListener extends OnClickListener {
        void onCanceled(DialogInterface dialog);
    }

    public interface AlertDialogListener extends OnClickListener {
        default void onDialogAttached(DialogInterface dialog) {
        }
    }

    public static class Builder {
        protected final Context context;
        protected AlertDialogListener listener;
        private String message;

        protected Builder(Context context) {
            this.context = context;
        }

        public Builder withMessages(String[] messages) {
            // Each message goes on its own line. An empty array gives an empty message.
            this.message = TextUtils.join("\n", messages);
            return this;
        }

        public Builder setOnClickListener(OnClickListener onClickListener) {
            // This setter and setOnConfirmListener share one field, so whichever is called last
            // wins.
            this.listener = onClickListener::onClick;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.listener = onConfirmListener::onConfirm;
            return this;
        }

        public DialogFragmentView build() {
            return new AlertDialogFragmentView(context, message, listener);
        }

        public void show() {
            // The dialog is shown with no tag.
            build().showWithTag(null);
        }
    }
}
