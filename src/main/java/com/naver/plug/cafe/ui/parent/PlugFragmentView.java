/*
 * Base for fragment views: it ties event-bus registration to presentation, defers actions until
 * attached, and drives a shared error panel. markPresented registers with EventBus and runs queued
 * actions; markDismissed unregisters, hides the keyboard and resets LiveStreamLauncher.
 * onViewCreated finds the optional error panel and wires its retry, login and logout buttons, and
 * each show*Error method chooses which of those buttons is visible. reload and the onTab* methods
 * are default hooks that subclasses override and tab managers call.
 */
package com.naver.plug.cafe.ui.parent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.util.KeyboardUtils;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.event.EventBus;
import com.naver.plug.core.api.PlugError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PlugFragmentView extends FragmentView {
    /**
     * Null when the layout has no fragment_error_view; the show and hide methods then change
     * nothing.
     */
    private ViewGroup errorView;

    private String pendingText;
    /**
     * Copy-on-write, so runWhenAttached can add while markPresented iterates without a
     * ConcurrentModificationException; an action added during that loop is not in the loop's
     * snapshot and is removed by the following clear.
     */
    private List<Runnable> pendingActions = new CopyOnWriteArrayList<>();

    public PlugFragmentView(Context context) {
        super(context);
    }

    @Override
    public void markPresented() {
        super.markPresented();
        // Subscriber methods, such as MediaTabFragmentView's login and join handlers, receive
        // events only between this call and markDismissed.
        EventBus.register(this);

        for (Runnable runnable : pendingActions) {
            if (runnable != null) {
                runnable.run();
            }
        }
        // Clearing after the loop means each queued action runs at most once.
        pendingActions.clear();
    }

    protected void runWhenAttached(Runnable action) {
        // Runs immediately when attached; otherwise the action waits for the next markPresented.
        if (isAttachedToWindow()) {
            action.run();
        } else {
            pendingActions.add(action);
        }
    }

    @Override
    public void markDismissed() {
        super.markDismissed();
        EventBus.unregister(this);
        hideKeyboard();
        LiveStreamLauncher.reset();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error panel is optional; without it no buttons are wired.
        errorView = (ViewGroup) view.findViewById(R.id.fragment_error_view);

        if (null != errorView) {
            View retryButton = errorView.findViewById(R.id.retry);
            GlinkConfig.getTheme().applyButtonColor(retryButton);
            retryButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Retry simply calls the subclass's reload.
                    reload();
                }
            });
            View loginButton = errorView.findViewById(R.id.btn_login);
            GlinkConfig.getTheme().applyButtonColor(loginButton);
            loginButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Does nothing if already logged in; once a login finishes, reload runs
                    // whether success is true or false.
                    if (!LoginHelper.getInstance().isLogin(getContext())) {
                        LoginHelper.getInstance().builder(getContext(), new Glink.OnLoggedInListener() {
                            @Override
                            public void onLoggedIn(boolean success) {
                                reload();
                            }
                        }).start();
                    }
                }
            });
            View logoutButton = errorView.findViewById(R.id.btn_logout);
            GlinkConfig.getTheme().applyButtonColor(logoutButton);
            logoutButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    LoginHelper.getInstance().logout(getContext());
                    GlinkConfig.post(new Runnable() {
                        @Override
                        public void run() {
                            GlinkConfig.start(getContext());
                        }
                    });
                }
            });
        }
    }

    /**
     * 로그인이 되어있지 않을 경우 로그인으로 유도하는 에러뷰입니다.
     */
    public void showLoginError(String message) {
        // Only null falls back to the retry panel with the network_error text.
        if (null == message) {
            showRetryError(getContext().getString(R.string.network_error));
            return;
        }

        if (null != errorView) {
            TextView tv = (TextView) errorView.findViewById(R.id.message);
            tv.setText(message);
            errorView.setVisibility(View.VISIBLE);
            ((Button) errorView.findViewById(R.id.retry)).setVisibility(View.GONE);
            ((Button) errorView.findViewById(R.id.btn_login)).setVisibility(View.VISIBLE);
            ((Button) errorView.findViewById(R.id.btn_logout)).setVisibility(View.GONE);
        }
    }

    /**
     * 카페에서 탈퇴한 경우 로그아웃을 유도하는 에러뷰입니다.
     */
    public void showLogoutError(String message) {
        // Same fallback as showLoginError, but the panel shows only the logout button.
        if (null == message) {
            showRetryError(getContext().getString(R.string.network_error));
            return;
        }

        if (null != errorView) {
            TextView tv = (TextView) errorView.findViewById(R.id.message);
            tv.setText(message);
            errorView.setVisibility(View.VISIBLE);
            ((Button) errorView.findViewById(R.id.retry)).setVisibility(View.GONE);
            ((Button) errorView.findViewById(R.id.btn_login)).setVisibility(View.GONE);
            ((Button) errorView.findViewById(R.id.btn_logout)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * reload 로직이 있을 경우 재시작을 유도하는 에러뷰입니다.
     */
    public void showRetryError(String message) {
        // TextUtils.isEmpty treats both null and empty messages as missing and substitutes
        // network_error.
        if (TextUtils.isEmpty(message)) {
            showRetryError(getContext().getString(R.string.network_error));
            return;
        }

        if (null != errorView) {
            TextView tv = (TextView) errorView.findViewById(R.id.message);
            tv.setText(message);
            errorView.setVisibility(View.VISIBLE);
            ((Button) errorView.findViewById(R.id.retry)).setVisibility(View.VISIBLE);
            ((Button) errorView.findViewById(R.id.btn_login)).setVisibility(View.GONE);
            ((Button) errorView.findViewById(R.id.btn_logout)).setVisibility(View.GONE);
        }
    }

    public void showRetryErrorRes(@StringRes int messageResId) {
        showRetryError(getContext().getString(messageResId));
    }

    /**
     * 해당 에러에 대해 응답의 errorCode에 대한 처리로 에러 메시지의 형태를 결정합니다.
     */
    public void showError(PlugError error) {
        // Login errors win over close-member errors; example: an error that is neither, with a
        // null errorMessage, ends in the retry panel with network_error text.
        if (error.isLoginError()) {
            showLoginError(error.errorMessage);
        } else if (error.isCloseMemberError()) {
            showLogoutError(error.errorMessage);
        } else {
            showRetryError(error.errorMessage);
        }
    }

    public void hideErrorView() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void postEvent(Object event) {
        EventBus.post(event);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), this);
    }

    public void hideKeyboard(EditText editText) {
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }

    /**
     * Empty hooks by default; MediaTabFragmentView overrides onTabSelected and reload.
     */
    public void onTabSelected() {
    }

    public void onTabShown() {
    }

    public void onTabHidden() {
        // A hidden tab hides LiveStreamLauncher, while onTabReset and markDismissed reset it.
        LiveStreamLauncher.hide();
    }

    public void onTabReset() {
        LiveStreamLauncher.reset();
    }

    public void reload() {
    }

    @NonNull
    public final String getResString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    @NonNull
    public final String getResString(@StringRes int resId, Object ... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }
}
