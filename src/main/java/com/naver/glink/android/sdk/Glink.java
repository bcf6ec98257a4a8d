package com.naver.glink.android.sdk;

import android.app.Activity;
import android.view.MotionEvent;

import com.naver.plug.cafe.alarm.LiveAlarmLifecycle;
import com.naver.plug.cafe.ui.floating.FloatingHelper;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;

/**
 * The community plug's entry: the game sets it up with its cafe, then shows the floating widget
 * that opens the plug window.
 */
public class Glink {

    public interface OnLoggedInListener {
        void onLoggedIn(boolean success);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String uri);
    }

    /**
     * The client id and secret identify the game to the plug's sign-in, which the stand-in does
     * not check.
     */
    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        // The GlinkConfig getters read the stored activity, so init must come before any other
        // Glink call.
        GlinkConfig.init(activity, cafeId);
        // Each init registers one more hook, so calling init twice on one activity tracks it
        // twice.
        LiveAlarmLifecycle.register(activity);
    }

    /**
     * Replaces any earlier listener; null stops the screenshot callbacks.
     */
    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        GlinkCallbacks.screenshotClickListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        GlinkCallbacks.recordFinishListener = listener;
    }

    /**
     * Shows the widget: a tap hides it and opens the plug window, a long press asks the game for a
     * screenshot.
     */
    public static void startWidget(final Activity activity) {
        WidgetFloatingLayout.show(activity);
        WidgetFloatingLayout.setListener(new FloatingHelper.FloatingListener() {
            @Override
            public void onClick(MotionEvent event, int x, int y) {
                // The widget is hidden before the window opens. GlinkConfig.onBackPressed shows it
                // again when the member backs out.
                WidgetFloatingLayout.hide();
                GlinkConfig.start(activity);
            }

            @Override
            public void onLongPress() {
                // Does nothing unless the game has set a screenshot listener.
                GlinkCallbacks.notifyScreenshotClick();
            }
        });
    }

    /**
     * Opens the plug window at the writing screen with this image attached.
     */
    public static void startImageWrite(Activity activity, String imageUri) {
        MainController.show(activity, StartTo.write(imageUri));
    }

    public static void startVideoWrite(Activity activity, String videoUri) {
        // Videos take the same write target as images, because StartTo keeps only the attachment
        // string.
        MainController.show(activity, StartTo.write(videoUri));
    }
}
