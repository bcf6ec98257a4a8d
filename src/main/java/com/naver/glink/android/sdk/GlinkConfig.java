package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.util.DisplayUtil;

/**
 * The plug's settings from Glink.init (the game's activity, the cafe and its client) and what the
 * screens read from them: screen size and orientation, tab and dialog sizes, theme colours, the
 * chosen channel (lounge) and whether the cafe is live.
 */
public class GlinkConfig {
    /**
     * Only dialogWidth lives on this instance; every other setting is static.
     */
    private static final GlinkConfig INSTANCE = new GlinkConfig();
    /**
     * Bound to the main looper, so post runs its task on the main thread whichever thread calls
     * it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Theme THEME = new Theme();
    private static final Dimens DIMENS = new Dimens();
    private static final LoungeSettings LOUNGE_SETTINGS = new LoungeSettings();

    /**
     * Kept until the next init. getAppContext and the getters built on it dereference this field,
     * so they throw before init.
     */
    private static Activity activity;
    private static int cafeId;
    private static int currentState;
    private static boolean live;
    private static String mode;
    private static String mootId;

    /** The plug SDK's version, sent with the streaming playback statistics. */
    public final String version = "1.0.0";

    /** The plug window's width on phones, in pixels. */
    public int dialogWidth;

    static void init(Activity activity, int cafeId) {
        GlinkConfig.activity = activity;
        GlinkConfig.cafeId = cafeId;
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Without meta-data in the manifest, mode and mootId stay null and the plug runs as
            // the cafe.
            mode = meta != null ? meta.getString("glink_mode") : null;
            mootId = meta != null ? meta.getString("mootId") : null;
        } catch (PackageManager.NameNotFoundException e) {
            mode = null;
        }
        Point size = INSTANCE.getScreenSize();
        // This is nine tenths of the shorter side, so it is the same in either orientation. For
        // example, 1080 x 2340 gives 1080 * 9 / 10 = 972.
        INSTANCE.dialogWidth = Math.min(size.x, size.y) * 9 / 10;
        // Copied once at init, so a later change to INSTANCE.dialogWidth does not reach DIMENS.
        DIMENS.dialogWidth = INSTANCE.dialogWidth;
        DIMENS.tabWidth = activity.getResources().getDimensionPixelSize(R.dimen.glink_tab_size);
        // Tabs are square, with the height taken from the width.
        DIMENS.tabHeight = DIMENS.tabWidth;
    }

    public static GlinkConfig instance() {
        return INSTANCE;
    }

    /**
     * Reads the default display in its current orientation, so width and height swap on rotation.
     */
    public Point getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Context getContext() {
        return activity;
    }

    public static Context getAppContext() {
        return activity.getApplicationContext();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * The game hands the plug no intent to resume after a flow the member leaves.
     */
    public static Intent getNextIntent() {
        return null;
    }

    public static void startIntent(Intent intent) {
        // A null intent is ignored. Since getNextIntent always returns null,
        // startIntent(getNextIntent()) does nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the floating widget again after a plug screen that hid it.
     */
    public static void restoreWidget(Activity activity) {
        Glink.startWidget(activity);
    }

    public static int getCafeId() {
        return cafeId;
    }

    public static String getApiUrl() {
        return getAppContext().getString(R.string.glink_api_url);
    }

    public static boolean isLandscape() {
        return getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        // A smallest width of 600dp or more counts as a tablet. This width does not change when
        // the device rotates.
        return getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A tablet gets the wide dialogs. */
    public static boolean isWideLayout() {
        return isTablet();
    }

    /** The game's activity turns with the device unless it fixes its orientation. */
    public static boolean isRotationEnabled() {
        // Only SCREEN_ORIENTATION_UNSPECIFIED returns true. Every other requested value returns
        // false, the sensor ones included.
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Only a plug in its own overlay window hides it while another screen (a picker) is up. */
    public static boolean shouldToggleDialogVisibility(Context context) {
        // Follows isServiceRunning, so it is always false here.
        return isServiceRunning(context);
    }

    /**
     * The plug runs in the game's own windows; it has no overlay service of its own.
     */
    public static boolean isServiceRunning(Context context) {
        return false;
    }

    public static WindowManager.LayoutParams getServiceWindowParams(Context context) {
        // Null, in line with isServiceRunning returning false: there is no overlay window to lay
        // out.
        return null;
    }

    /**
     * Glink is the plug's global edition (its realtime channels are named glink:).
     */
    public static boolean isGlobal() {
        return true;
    }

    /**
     * MSH (the plug in a separate screen) is not used by this game.
     */
    public static boolean isMshActive() {
        return false;
    }

    /**
     * The plug runs as the lounge (moot) mootId when the manifest's glink_mode says "lounge", else as
     * the cafe. The home shows the cafe's theme.
     */
    public static boolean isMoot() {
        // The literal comes first, so a missing glink_mode (null) reads as the cafe without
        // throwing.
        return "lounge".equals(mode);
    }

    public static String getMootId() {
        // Null when the manifest has no mootId.
        return mootId;
    }

    public static String getString(int resId, Object... formatArgs) {
        return getAppContext().getString(resId, formatArgs);
    }

    public static boolean isPlugTheme() {
        return false;
    }

    public static boolean isMainBannerOnTop() {
        return false;
    }

    public static int getCurrentState() {
        return currentState;
    }

    public static void setCurrentState(int state) {
        currentState = state;
    }

    public static void setLive(Context context, boolean isLive) {
        live = isLive;
    }

    public static Theme getTheme() {
        return THEME;
    }

    public static Dimens getDimens() {
        return DIMENS;
    }

    public static LoungeSettings getLoungeSettings() {
        return LOUNGE_SETTINGS;
    }

    public static void post(Runnable runnable) {
        // Runs later even when called on the main thread, after the current message has finished.
        MAIN.post(runnable);
    }

    /**
     * Opens the plug window at its home tab.
     */
    public static void start(Context context) {
        MainController.show(context, StartTo.home());
    }

    /**
     * The plug window was rebuilt from a saved state: it opens again from its home.
     */
    public static void handleRecreation(Context context) {
        // The old window is closed first.
        MainController.close();
        // The new window opens on a later pass of the main thread, so the close has finished
        // before it opens.
        post(() -> start(context));
    }

    /**
     * Back on the last plug dialog closes it; the widget, hidden while the plug was open, shows
     * again.
     */
    public static void onBackPressed(Context context) {
        WidgetFloatingLayout.unhide();
    }

    /** Asks the open screens to redraw what they show. */
    public static class RefreshEvent {
    }

    public static class Theme {
        /**
         * This is ARGB with full alpha. themeColor holds the same value.
         */
        public final int POINT_COLOR = 0xFF03C75A;
        public final int themeColor = POINT_COLOR;

        public void applyBackground(View view, int drawableRes) {
            view.setBackgroundResource(drawableRes);
        }

        public void applyButtonColor(View view) {
            view.setBackgroundColor(POINT_COLOR);
        }

        /** A tab button's text takes the point colour while it is checked. */
        public void applyTabColor(CompoundButton button, boolean bold) {
            // The checked set is listed first because a ColorStateList takes the first matching
            // set, and the empty set matches every state.
            button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{POINT_COLOR, Color.GRAY}));
            // A null typeface keeps the default family and applies only the bold or normal style.
            button.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }

        /**
         * An activated (selected) view gets the point colour as its background.
         */
        public void apply(View view) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(POINT_COLOR));
            // The empty set goes last because StateListDrawable picks the first match, and an
            // empty set matches every state.
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            // Replaces whatever background the view had.
            view.setBackground(background);
        }
    }

    public static class Dimens {
        public int dialogWidth;
        public int tabWidth;
        public int tabHeight;

        public int scale(int dp) {
            return DisplayUtil.dpToPx(dp);
        }

        /**
         * Sets a view's size in dp; -1 keeps it matching its parent.
         */
        public void resize(View view, int widthDp, int heightDp) {
            // Throws if the view has no layout params yet. The view must already be inflated into
            // a parent or added to one.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // -1 equals MATCH_PARENT. Every other value, negative ones included, is converted from
            // dp.
            params.width = widthDp == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : scale(widthDp);
            params.height = heightDp == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : scale(heightDp);
            view.setLayoutParams(params);
        }
    }

    /**
     * The chosen lounge; -1 is the cafe's default one.
     */
    public static class LoungeSettings {
        /**
         * -1 means no lounge number has been set.
         */
        private int loungeNo = -1;

        public boolean hasDefaultLounge() {
            // True once a lounge number other than -1 has been set.
            return loungeNo != -1;
        }

        public int getLoungeNo() {
            return loungeNo;
        }

        public void setLoungeNo(int loungeNo) {
            this.loungeNo = loungeNo;
        }
    }
}
