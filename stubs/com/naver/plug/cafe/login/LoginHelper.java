/*
 * Stand-in for Naver sign-in, which the plug's LoginHelper wraps: a plain sign-in service. start()
 * signs the member in at once (the account name is the token the stand-in backend reads) and
 * reports success (and a LoginEvent on the plug's bus); show() first asks with a message, and
 * confirming signs in. logout() signs out.
 */
package com.naver.plug.cafe.login;

import android.content.Context;

import com.naver.glink.android.sdk.Glink;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.cafe.ui.AlertDialogFragmentView;

public class LoginHelper {
    private static final LoginHelper INSTANCE = new LoginHelper();
    /** The account that start() signs in. */
    public static String account = "member";
    private String token;

    /** Posted on the plug's bus when the member signs in. */
    public static class LoginEvent {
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
    }

    public Builder builder(Context context, Glink.OnLoggedInListener listener) {
        return new Builder(context, listener);
    }

    public class Builder {
        private final Context context;
        private final Glink.OnLoggedInListener listener;
        private String message;

        Builder(Context context, Glink.OnLoggedInListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setMessage(String message, String detail) {
            this.message = message;
            return this;
        }

        public void show() {
            AlertDialogFragmentView.confirm(context, message).setOnConfirmListener((dialog, which) -> start()).show();
        }

        public void start() {
            token = account;
            EventBus.post(new LoginEvent());
            listener.onLoggedIn(true);
        }
    }
}
