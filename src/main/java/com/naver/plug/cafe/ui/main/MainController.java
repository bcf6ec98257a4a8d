package com.naver.plug.cafe.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.tabs.TabsFragmentView;

/**
 * The plug window: a dialog holding the tab bar and its content. One is open at a time.
 */
public class MainController extends DialogFragmentView {
    /**
     * The open window, or null; show, close and a detached window keep it up to date.
     */
    private static MainController instance;
    private TabsFragmentView tabs;

    public MainController(Context context) {
        super(context);
    }

    /**
     * Opens the window at startTo; an open window first closes.
     */
    public static void show(Context context, StartTo startTo) {
        // Closing first keeps a single window open.
        close();
        instance = new MainController(context);
        Bundle args = new Bundle();
        // onCreateView and getStartTo read startTo back from the arguments under this key.
        args.putParcelable("com.naver.glink.ARG_START_TO", startTo);
        instance.setArguments(args);
        instance.showWithTag("plugWindow");
    }

    public static void close() {
        if (instance != null) {
            instance.dismiss();
            // Cleared here and also in onDetachedFromWindow.
            instance = null;
        }
    }

    public static MainController getInstance() {
        return instance;
    }

    public static MainController current() {
        return instance;
    }

    /**
     * Hides the open window without closing it (a broadcast shows the game), or shows it again.
     */
    public static void setVisible(boolean visible) {
        if (instance != null) {
            // Does nothing when no window is open.
            instance.setDialogVisible(!visible);
        }
    }

    /**
     * Null when no window is open or before its content has been created.
     */
    public static TabsFragmentView getTabs() {
        return instance != null ? instance.tabs : null;
    }

    public static StartTo getStartTo() {
        return instance != null ? instance.getArguments().getParcelable("com.naver.glink.ARG_START_TO") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The tabs open at the startTo given to show.
        tabs = TabsFragmentView.newInstance(getContext(), getArguments().getParcelable("com.naver.glink.ARG_START_TO"));
        return tabs;
    }

    @Override
    protected void applyDialogParams(WindowManager.LayoutParams params) {
        super.applyDialogParams(params);
        params.width = GlinkConfig.instance().dialogWidth;
        // Nine tenths of the screen height, multiplied before dividing: 1920 px gives 1728 px.
        params.height = GlinkConfig.instance().getScreenSize().y * 9 / 10;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A window that is still detaching after show made a new one must not clear the new
        // instance.
        if (instance == this) {
            instance = null;
        }
        super.onDetachedFromWindow();
    }
}
