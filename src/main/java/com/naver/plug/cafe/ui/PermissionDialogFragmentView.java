/*
 * Shows a permission dialog built from a title, a list of messages and a positive button.
 * `Builder` collects the title, messages and listener, and `createDialog` passes them with the
 * default positive label to the private constructor, which stores them in the argument bundle.
 * `onViewCreated` sizes the dialog from the display width, then `populateView` reads the bundle
 * back to show the title, one text view per non-empty message and the button. A button click
 * notifies the listener with `BUTTON_POSITIVE` before dismissing, and the listener also receives
 * `onDialogAttached`.
 */
package com.naver.plug.cafe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.util.DisplayUtil;
import com.naver.plug.cafe.util.SafeClickListener;

@SuppressLint("ViewConstructor")
public class PermissionDialogFragmentView extends DialogFragmentView {
    /**
     * May be null; each use checks before calling it.
     */
    private AlertDialogFragmentView.AlertDialogListener listener;

    /**
     * Private, so dialogs come only from `Builder.createDialog`; these bundle keys must match the
     * ones `populateView` reads.
     */
    private PermissionDialogFragmentView(Context context, String title, String[] messages, String positiveLabel,
                                         AlertDialogFragmentView.AlertDialogListener listener) {
        super(context);

        Bundle args = new Bundle();
        args.putStringArray("com.naver.glink.ARG_MESSAGE", messages);
        args.putString("com.naver.glink.ARG_TITLE", title);
        args.putString("com.naver.glink.ARG_POSITIVE_NAME", positiveLabel);

        setArguments(args);
        setAlertDialogListener(listener);
    }

    public static Builder newBuilder(Context context, String... messages) {
        return new Builder(context, messages);
    }

    public void setAlertDialogListener(AlertDialogFragmentView.AlertDialogListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.alert_permission_dialog, null, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // If no window manager is available, `p` stays at 0 and the width becomes 0. Example: a
        // 1080px-wide portrait display gives 1080 × 0.8 = 864px, and landscape uses 0.5 instead.
        Point p = new Point();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(p);
        }

        // 매개변수 초기화
        int width = (int) (p.x * (GlinkConfig.isLandscape() ? 0.5 : 0.8));

        // 가로 설정
        View mDialogLayout = root.findViewById(R.id.dialog_layout);
        mDialogLayout.getLayoutParams().width = width;

        setCanceledOnTouchOutside(true, mDialogLayout);
        populateView(root);
    }

    /**
     * Relies on the bundle set in the constructor, so `getArguments` is non-null for builder-made
     * dialogs.
     */
    protected void populateView(View root) {
        Bundle arg = getArguments();
        String[] messages = arg.getStringArray("com.naver.glink.ARG_MESSAGE");
        String title = arg.getString("com.naver.glink.ARG_TITLE");
        String positiveLabel = arg.getString("com.naver.glink.ARG_POSITIVE_NAME");

        ViewGroup messageContainer = (ViewGroup) root.findViewById(R.id.dialog_message_layout);
        View positiveButton = root.findViewById(R.id.dialog_confirm);
        View titleView = root.findViewById(R.id.dialog_title_layout);
        TextView titleTextView = (TextView) root.findViewById(R.id.dialog_title_text);

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (messages != null) {
            TextView dialog;
            // Null or empty entries are skipped; each remaining message gets its own text view,
            // appended in array order.
            for (String message : messages) {
                if (!TextUtils.isEmpty(message)) {
                    dialog = createMessageView();
                    setMessageText(dialog, message);
                    messageContainer.addView(dialog);
                }
            }
        }

        // `createDialog` always supplies the default positive label, so the button is hidden only
        // when that label is empty.
        if (!TextUtils.isEmpty(positiveLabel)) {
            ((TextView) positiveButton).setText(positiveLabel);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The listener runs before `dismiss`, so it sees the dialog while it is still
                    // shown.
                    if (listener != null) {
                        listener.onClick(PermissionDialogFragmentView.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Margins are 20, 15, 15 and 5 dp for left, top, right and bottom. The text size is converted
     * from dp to pixels and set in pixel units, so it scales with density but not with the
     * font-size setting.
     */
    private TextView createMessageView() {
        TextView messageTextView = new TextView(getContext());
        LinearLayout.LayoutParams messageTextViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageTextViewParam.setMargins(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(15.0F),
                DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(5.0F));
        messageTextView.setLayoutParams(messageTextViewParam);

        messageTextView.setTextColor(getResources().getColor(R.color.black1));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(15.0F));

        return messageTextView;
    }

    private void setMessageText(TextView textView, String message) {
        // Newlines become `<br>` because HTML parsing collapses raw line breaks; any other markup
        // in a message is rendered as HTML.
        textView.setText(Html.fromHtml(message.replaceAll("\n", "<br>")));
    }

    @Override
    public void onDialogAttached(DialogInterface dialogInterface) {
        super.onDialogAttached(dialogInterface);

        if (listener != null) {
            listener.onDialogAttached(dialogInterface);
        }
    }

    /**
     * Reuses the base builder's `context` and `listener` fields but keeps its own title and
     * messages, which `createDialog` forwards.
     */
    public static class Builder extends AlertDialogFragmentView.Builder {
        protected String title;
        protected String[] messages;

        private Builder(Context context, String... messages) {
            super(context);
            this.messages = messages;
        }

        @Override
        public AlertDialogFragmentView.Builder withMessages(String[] messages) {
            return setMessages(messages);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessages(String... messages) {
            this.messages = messages;
            return this;
        }

        @Override
        public DialogFragmentView build() {
            return createDialog();
        }

        public PermissionDialogFragmentView createDialog() {
            return new PermissionDialogFragmentView(context, title, messages,
                    AlertDialogFragmentView.getDefaultPositiveName(), listener);
        }
    }
}
