package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.TabsFragmentView;
import com.taltevel.helper.utils.Helper;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug as PlatformState drives it: init from the manifest, the widget after sign-in, and
 * what the widget opens, on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GlinkTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Glink.init(activity, Helper.getMeteDataByKey(activity, "cafe_clientId"),
                Helper.getMeteDataByKey(activity, "cafe_clientSecret"),
                Integer.valueOf(Helper.getMeteDataByKey(activity, "cafeId")));
    }

    @After
    public void tearDown() {
        MainController.close();
        WidgetFloatingLayout.close();
        LoginHelper.getInstance().logout(activity);
        LoginHelper.account = "member";
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action, long downTime, long eventTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, x, y);
        touch(view, MotionEvent.ACTION_UP, now, now + 50, x, y);
    }

    static void back(DialogFragmentView view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    WidgetFloatingLayout startWidget() throws InterruptedException {
        Glink.startWidget(activity);
        idle();
        WidgetFloatingLayout widget = (WidgetFloatingLayout) FragmentManagerHolder.getInstance().findFragmentByTag("floatingWidget");
        assertNotNull(widget);
        return widget;
    }

    @Test
    public void widgetSnapsToAnEdgeKeepsItsSideHidesAndCloses() throws Exception {
        WidgetFloatingLayout widget = startWidget();
        View decor = widget.getPlugDialog().getWindow().getDecorView();
        assertEquals(0, ((WindowManager.LayoutParams) decor.getLayoutParams()).x);

        long now = SystemClock.uptimeMillis();
        touch(widget, MotionEvent.ACTION_DOWN, now, now, 10, 100);
        touch(widget, MotionEvent.ACTION_MOVE, now, now + 10, 250, 150);
        touch(widget, MotionEvent.ACTION_UP, now, now + 20, 250, 150);
        int right = GlinkConfig.instance().getScreenSize().x - widget.findViewById(com.naver.glink.android.sdk.R.id.floating_button).getWidth();
        await(() -> ((WindowManager.LayoutParams) decor.getLayoutParams()).x == right);

        WidgetFloatingLayout.hide();
        assertFalse(WidgetFloatingLayout.isVisible());
        WidgetFloatingLayout.unhide();
        assertTrue(WidgetFloatingLayout.isVisible());
        // The side is kept when the docking animation ends; a new widget starts there.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        WidgetFloatingLayout.close();
        idle();
        assertFalse(WidgetFloatingLayout.isShowing());
        assertEquals(right, startWidget().getWindowParam().x);
    }

    @Test
    public void tapOnWidgetOpensTheWindowWithTabsAndBackClosesIt() throws Exception {
        WidgetFloatingLayout widget = startWidget();
        tap(widget, 10, 100);
        idle();
        assertFalse(WidgetFloatingLayout.isVisible());
        TabsFragmentView tabs = MainController.getTabs();
        assertNotNull(tabs);
        ViewGroup tabsView = tabs.findViewById(R.id.tabs_view);
        await(() -> tabsView.getChildCount() == 5);
        // The notice tab's badge: notices were updated after they were last read.
        await(() -> tabsView.getChildAt(1).findViewById(R.id.new_icon).getVisibility() == View.VISIBLE);

        back((DialogFragmentView) tabs.getParent());
        assertNull(MainController.getTabs());
        assertTrue(WidgetFloatingLayout.isVisible());
    }
}
