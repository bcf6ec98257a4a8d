/*
 * Stand-in for Naver sign-in, which the plug's LoginHelper wraps: a plain sign-in service. start()
 * signs the member in at once (the account name is the token the stand-in backend reads) and
 * reports success; show() first asks with a message, and confirming signs in; logout() signs out.
 * Each change is posted on the plug's bus (a sign-in as a LoginEvent, a LoginChangedEvent too).
 */
package com.naver.plug.cafe.login;

import android.content.Context;
import android.content.DialogInterface;

import com.naver.glink.android.sdk.Glink;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;
import com.naver.plug.cafe.util.event.EventBus;

public class LoginHelper {
    private static final LoginHelper INSTANCE = new LoginHelper();
    /** The account that start() signs in. */
    public static String account = "member";
    private String token;

    /** Posted on the plug's bus when the member signs in. */
    public static class LoginEvent extends LoginChangedEvent {
    }

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin(Context context) {
        return token != null;
    }

    public String getAccessToken(Context context) {
        return token;
    }

    public void logout(Context context) {
        token = null;
        EventBus.post(new LoginChangedEvent());
    }

    public Builder builder(Context context, Glink.OnLoggedInListener listener) {
        return new Builder(context, listener);
    }

    public class Builder {
        private final Context context;
        private final Glink.OnLoggedInListener listener;
        private String message;
        private AlertDialogFragmentView.OnDialogListener dialogListener;

        Builder(Context context, Glink.OnLoggedInListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setMessage(String message, AlertDialogFragmentView.OnDialogListener dialogListener) {
            this.message = message;
            this.dialogListener = dialogListener;
            return this;
        }

        public void show() {
            AlertDialogFragmentView.builder(context, message).setOnClickListener((dialog, which) -> {
                if (dialogListener != null) {
                    dialogListener.onClick(dialog, which);
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    start();
                }
            }).show();
        }

        public void start() {
            token = account;
            EventBus.post(new LoginEvent());
            listener.onLoggedIn(true);
        }
    }

    public static class LoginChangedEvent {
    }
}
