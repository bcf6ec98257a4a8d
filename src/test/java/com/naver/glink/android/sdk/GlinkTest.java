package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.CafeInfoFragmentView;
import com.naver.plug.cafe.ui.PermissionDialogFragmentView;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.drag.DragTouchListener;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.parent.plugfragment.ItemsDialogFragmentView;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabsFragmentView;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.taltevel.helper.utils.Helper;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
    public void tearDown() throws InterruptedException {
        settle(activity);
        MainController.close();
        WidgetFloatingLayout.close();
        LoginHelper.getInstance().logout(activity);
        LoginHelper.account = "member";
        endLiveAlarm(activity);
        // The next test starts in the cafe's default channel.
        GlinkConfig.getLoungeSettings().setLoungeNo(-1);
        idle();
    }

    /**
     * No live alarm pending, and an expired one as the live cafe channel's last message, so that
     * the next test starts without an alarm.
     */
    public static void endLiveAlarm(Context context) {
        com.naver.plug.cafe.alarm.LiveAlarm.send((LiveAlarmMessage) null);
        com.naver.plug.cafe.alarm.LiveAlarm.pause(true);
        KaleidoClient.connect(context).publish("glink:streamingPush:1002", new Gson().toJson(new LiveAlarmMessage("", "", false, "0")));
    }

    /**
     * Answers still on their way reach the screens while they are open, not the next test: the
     * plug's requests answer in the order sent, so an answer to one more means all have come.
     * Twice, for the requests that the answers of the first round send.
     */
    public static void settle(Context context) throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            idle();
            boolean[] answered = {false};
            CafeRequests.requestCafeStatus(context, new RequestListener<Response>() {
                @Override
                public void onSuccess(Response response) {
                }

                @Override
                public void onFinally(Response response, PlugError error) {
                    answered[0] = true;
                }
            });
            await(() -> answered[0]);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WidgetFloatingLayout.close();
        idle();
        assertFalse(WidgetFloatingLayout.isShowing());
        assertEquals(right, startWidget().getWindowParam().x);
    }

    @Test
    public void tapOnWidgetOpensTheWindowWithTabsAndBackClosesIt() throws Exception {
        WidgetFloatingLayout widget = startWidget();
        tap(widget, 10, 100);
        // Right after the window opens, before its tabs have loaded, an asked-for tab is not there yet.
        for (int i = 0; i < 100 && MainController.getTabs() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        LiveStreamLauncher.select(Tab.Type.NOTICE);
        idle();
        assertFalse(WidgetFloatingLayout.isVisible());
        TabsFragmentView tabs = MainController.getTabs();
        assertNotNull(tabs);
        ViewGroup tabsView = tabs.findViewById(R.id.tabs_view);
        await(() -> tabsView.getChildCount() == 3);

        // A configuration change that keeps the orientation (night mode) leaves the window open.
        DialogFragmentView window = (DialogFragmentView) tabs.getParent();
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        window.getRootView().dispatchConfigurationChanged(night);
        assertTrue(window.getPlugDialog().isShowing());

        back(window);
        assertNull(MainController.getTabs());
        assertTrue(WidgetFloatingLayout.isVisible());
    }

    @Test
    public void longPressOnWidgetCallsTheScreenshotListener() throws Exception {
        // As PlatformState's listener: a screenshot goes to the plug's writing screen.
        Glink.setOnWidgetScreenshotClickListener(() -> Glink.startImageWrite(activity, "file:///shot.png"));
        WidgetFloatingLayout widget = startWidget();
        // A drag that lasts past the long-press time is only a drag.
        long now = SystemClock.uptimeMillis();
        touch(widget, MotionEvent.ACTION_DOWN, now, now, 10, 100);
        touch(widget, MotionEvent.ACTION_MOVE, now, now + 100, 150, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(widget, MotionEvent.ACTION_MOVE, now, now + 500, 150, 100);
        assertNull(MainController.current());
        touch(widget, MotionEvent.ACTION_UP, now, now + 550, 150, 100);
        await(() -> widget.getWindowParam().x == 0);
        WidgetFloatingLayout.close();
        idle();

        // Held still, the press fires while the finger is down, and its release is no tap.
        WidgetFloatingLayout still = startWidget();
        now = SystemClock.uptimeMillis();
        touch(still, MotionEvent.ACTION_DOWN, now, now, 10, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(MainController.getTabs());
        MainController window = MainController.current();
        touch(still, MotionEvent.ACTION_UP, now, now + 550, 10, 100);
        idle();
        assertSame(window, MainController.current());
    }

    @Test
    public void homeShowsTheBannersAndATapOpensItsTarget() throws Exception {
        openWindow();
        View banners = FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag);
        ListView list = banners.findViewById(R.id.list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, banners.findViewById(R.id.main_and_banners_layout).getVisibility());

        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("wyclx://event/3", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("mediaViewer"));
    }

    /** The plug window, once its tabs are set up and the home tab is shown. */
    void openWindow() throws InterruptedException {
        GlinkConfig.start(activity);
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.BANNERS.fragmentTag) != null);
    }

    CafeInfoFragmentView openCafeInfo() throws InterruptedException {
        openWindow();
        MainController.getTabs().findViewById(R.id.cafe_info_button).performClick();
        return (CafeInfoFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("cafeInfo");
    }

    @Test
    public void cafeInfoAsksToSignInThenShowsTheCafeAndBackClosesIt() throws Exception {
        CafeInfoFragmentView info = openCafeInfo();
        View login = info.findViewById(R.id.btn_login);
        await(() -> login.getVisibility() == View.VISIBLE);

        login.performClick();
        TextView name = info.findViewById(R.id.cafe_name);
        await(() -> "WYCLX Cafe".contentEquals(name.getText()));
        assertEquals("GM Ari and 2 more", ((TextView) info.findViewById(R.id.member_name)).getText().toString());
        assertEquals("12,045", ((TextView) info.findViewById(R.id.cafe_member_count)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.fragment_error_view).getVisibility());

        back((DialogFragmentView) MainController.getTabs().getParent());
        assertNull(info.getParent());
        assertNotNull(MainController.getTabs());
    }

    @Test
    public void errorPanelsRetryAfterTheBackendIsBackAndSignOutALeftMember() throws Exception {
        LoginHelper.getInstance().builder(activity, success -> { }).start();
        Backend.stop();
        CafeInfoFragmentView info;
        try {
            info = openCafeInfo();
            View errorView = info.findViewById(R.id.fragment_error_view);
            await(() -> errorView.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.network_error), ((TextView) info.findViewById(R.id.message)).getText().toString());
        } finally {
            Backend.start();
        }
        info.findViewById(R.id.retry).performClick();
        TextView name = info.findViewById(R.id.cafe_name);
        await(() -> "WYCLX Cafe".contentEquals(name.getText()));

        LoginHelper.getInstance().logout(activity);
        LoginHelper.account = "left_member";
        CafeInfoFragmentView left = openCafeInfo();
        View login = left.findViewById(R.id.btn_login), logout = left.findViewById(R.id.btn_logout);
        await(() -> login.getVisibility() == View.VISIBLE);
        login.performClick();
        await(() -> logout.getVisibility() == View.VISIBLE);
        logout.performClick();
        assertFalse(LoginHelper.getInstance().isLogin(activity));
    }

    @Test
    public void unknownCafeGetsAnErrorAnswer() throws Exception {
        Glink.init(activity, "local_client", "local_secret", 9999);
        Glink.startWidget(activity);
        await(() -> !WidgetFloatingLayout.isShowing());
        CafeInfoFragmentView info = openCafeInfo();
        TextView message = info.findViewById(R.id.message);
        await(() -> "There is no such cafe.".contentEquals(message.getText()));
        assertEquals(View.VISIBLE, info.findViewById(R.id.retry).getVisibility());
    }

    @Test
    public void permissionDialogShowsItsMessagesAndConfirms() throws Exception {
        boolean[] confirmed = {false};
        DialogFragmentView dialog = PermissionDialogFragmentView.newBuilder(activity, "Line one", "", "Line two")
                .setTitle("Storage").setOnClickListener((d, which) -> confirmed[0] = true).build();
        dialog.showWithTag("permission");
        idle();
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.dialog_message_layout)).getChildCount());
        assertEquals("Storage", ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertTrue(confirmed[0]);
        assertNull(FragmentManagerHolder.getInstance().findFragmentByTag("permission"));
    }

    /** Whole and on one line: the view is as wide as its word and as tall as its line, or more. */
    static void assertWhole(View view) {
        TextView text = (TextView) view;
        assertEquals(1, text.getLineCount());
        assertTrue(text.getLayout().getLineWidth(0) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
        assertTrue(text.getHeight() >= text.getLayout().getHeight());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void liveChannelChosenFromTheWindowBringsTheStreamingTabItsAlarmAndStartLive() throws Exception {
        openWindow();
        ViewGroup tabsView = MainController.getTabs().findViewById(R.id.tabs_view);
        await(() -> tabsView.getChildCount() == 3);
        MainController.getTabs().findViewById(R.id.channels_button).performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("CHANNELS_DIALOG_TAG") != null);
        ItemsDialogFragmentView items = (ItemsDialogFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("CHANNELS_DIALOG_TAG");
        ListView list = items.findViewById(R.id.item_dialog_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertNull(FragmentManagerHolder.getInstance().findFragmentByTag("CHANNELS_DIALOG_TAG"));

        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        // Another member is live: the alarm on the cafe's channel.
        KaleidoClient.connect(activity).publish("glink:streamingPush:1001",
                new Gson().toJson(new LiveAlarmMessage("Streamer", "Live now", true, String.valueOf(System.currentTimeMillis()))));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // The Korean channel is live: the streaming tab joins, with the alarm's badge and the start-live button.
        await(() -> tabsView.getChildCount() == 4);
        // In landscape the words stand whole under four whole tabs.
        View tabs = MainController.getTabs();
        assertWhole(tabs.findViewById(R.id.channels_button));
        assertWhole(tabs.findViewById(R.id.cafe_info_button));
        assertEquals(((View) tabsView.getParent()).getWidth() - tabsView.getWidth(), 2 * tabsView.getLeft());
        for (int i = 0; i < 4; i++) {
            assertEquals(GlinkConfig.getDimens().tabHeight, tabsView.getChildAt(i).getHeight());
            assertTrue(tabsView.getChildAt(i).getBottom() <= tabsView.getHeight());
        }
        assertEquals(12, GlinkConfig.getLoungeSettings().getLoungeNo());
        await(() -> tabsView.getChildAt(3).findViewById(R.id.new_icon).getVisibility() == View.VISIBLE);
        tabsView.getChildAt(3).performClick();
        View start = FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.STREAMING.fragmentTag).findViewById(R.id.create_streaming);
        await(() -> start.getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.cafe_info_button).performClick();
        assertNotNull(FragmentManagerHolder.getInstance().findFragmentByTag("cafeInfo"));
    }

    @Test
    public void longPressDragsAPlugDialogAndATapClicks() throws Exception {
        DialogFragmentView plug = new DialogFragmentView(activity);
        plug.showWithTag("drag");
        idle();
        Dialog dialog = plug.getPlugDialog();
        View view = dialog.getWindow().getDecorView();
        boolean[] clicked = {false};
        DragTouchListener.builder(dialog).setOnClickListener(v -> clicked[0] = true).attachTo(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int x = params.x, y = params.y;

        tap(view, 50, 50);
        assertTrue(clicked[0]);
        clicked[0] = false;
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, now, now + 100, 80, 60);
        assertEquals(x, params.x);
        touch(view, MotionEvent.ACTION_MOVE, now, now + 300, 150, 120);
        touch(view, MotionEvent.ACTION_UP, now, now + 350, 150, 120);
        assertEquals(x + 100, params.x);
        assertEquals(y + 70, params.y);
        assertFalse(clicked[0]);
    }

    @Test
    public void liveAlarmOfALiveCafeShowsOnTheWidgetUntilItExpires() throws Exception {
        Glink.init(activity, "local_client", "local_secret", 1002);
        // A streamer's alarm, already on the cafe's realtime channel; it expires 32 s after it was sent.
        long sent = System.currentTimeMillis() - 27000;
        LiveAlarmMessage message = new LiveAlarmMessage("Streamer", "Live now", true, String.valueOf(sent));
        KaleidoClient.connect(activity).publish("glink:streamingPush:1002", new Gson().toJson(message));
        View live = startWidget().findViewById(R.id.floating_live_icon);
        await(() -> live.getVisibility() == View.VISIBLE);
        Thread.sleep(Math.max(0, sent + 32500 - System.currentTimeMillis()));
        // The alarm's periodic refresh finds it expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.GONE, live.getVisibility());
    }
}
