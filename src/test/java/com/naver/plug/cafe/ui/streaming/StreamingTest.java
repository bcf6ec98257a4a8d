package com.naver.plug.cafe.ui.streaming;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.PlugListFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.tabs.LiveStreamLauncher;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.streaming.viewer.ViewerNavigator;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;


import static com.naver.glink.android.sdk.GlinkTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live streaming from the plug window of a live cafe (1002), on the stand-in backend: the
 * streaming tab, watching, broadcasting and the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Glink.init(activity, "local_client", "local_secret", 1002);
    }

    @After
    public void tearDown() throws InterruptedException {
        settle(activity);
        MainController.close();
        WidgetFloatingLayout.close();
        FragmentManagerHolder.getInstance().clearStack();
        LoginHelper.getInstance().logout(activity);
        LoginHelper.account = "member";
        // The home banners are kept for the process; the next test's cafe is another one.
        CafeRequests.resetCache();
        // A broadcast's live alarm stays pending, and is the channel's last message.
        endLiveAlarm(activity);
        idle();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The list's rows as shown, joined. */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    ListView openStreamingTab() throws InterruptedException {
        LoginHelper.getInstance().builder(activity, success -> { }).start();
        GlinkConfig.start(activity);
        await(() -> MainController.getTabs() != null && MainController.getTabs().findViewById(R.id.tabs_view) != null
                && ((android.view.ViewGroup) MainController.getTabs().findViewById(R.id.tabs_view)).getChildCount() == 4);
        LiveStreamLauncher.select(Tab.Type.STREAMING);
        PlugListFragmentView tab = (PlugListFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.STREAMING.fragmentTag);
        await(() -> tab.getListView().getAdapter() != null && rows(tab.getListView()).contains("On air"));
        return tab.getListView();
    }

    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    @Test
    public void streamingTabListsLivesStreamersAndVideosWithPagingAndSort() throws Exception {
        ListView list = openStreamingTab();
        String shown = rows(list);
        assertTrue(shown, shown.contains("On air 3|") && shown.contains("Crafting guide") && shown.contains("Ranked climb"));
        assertTrue(shown, shown.contains("More lives") && !shown.contains("Boss raid tonight"));
        assertTrue(shown, shown.contains("Popular streamers") && shown.contains("Videos "));

        // More lives replaces its row with the next page.
        list.getAdapter().getView(rowOf(list, "More lives"), null, list).findViewById(R.id.load_more).performClick();
        await(() -> rows(list).contains("Boss raid tonight"));
        assertEquals(-1, rowOf(list, "More lives"));

        // Most viewed puts the 900-view video first.
        list.getAdapter().getView(rowOf(list, "Videos "), null, list).findViewById(R.id.streaming_order).performClick();
        idle();
        ListView sort = ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_list);
        click(sort, 1);
        await(() -> rows(list).contains("Most viewed"));
        assertEquals(rowOf(list, "Videos ") + 1, rowOf(list, "Season 3 first look"));

        // A popular streamer opens that member's own list over the tabs.
        View popular = list.getAdapter().getView(rowOf(list, "Popular streamers") + 1, null, list);
        popular.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        popular.layout(0, 0, 600, popular.getMeasuredHeight());
        android.view.ViewGroup streamers = popular.findViewById(R.id.popular_streamers);
        streamers.getChildAt(1).performClick();
        idle();
        PlugListFragmentView profile = (PlugListFragmentView) FragmentManagerHolder.getInstance().findFragmentByTag("streamings-streamer2");
        await(() -> profile.getListView().getAdapter() != null && rows(profile.getListView()).contains("Patch talk"));
        assertTrue(!rows(profile.getListView()).contains("Crafting guide"));

        // Bound again (its streamers replaced), the row's avatars open nothing before the next layout.
        list.getAdapter().getView(rowOf(list, "Popular streamers") + 1, popular, list);
        streamers.getChildAt(0).performClick();
        idle();
        assertNull(FragmentManagerHolder.getInstance().findFragmentByTag("streamings-streamer1"));
    }

    View openViewer(ListView list, String title) throws InterruptedException {
        click(list, rowOf(list, title));
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("streaming-viewer") != null);
        View viewer = FragmentManagerHolder.getInstance().findFragmentByTag("streaming-viewer");
        assertEquals(title, ((TextView) viewer.findViewById(R.id.viewer_title)).getText().toString());
        return viewer;
    }

    @Test
    public void liveIsWatchedLikedReportedSharedRetriedAndItsQualityChosen() throws Exception {
        ListView list = openStreamingTab();
        View viewer = openViewer(list, "Crafting guide");
        VideoView video = viewer.findViewById(R.id.video_view);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/s3/media/480.m3u8"));

        TextView like = viewer.findViewById(R.id.viewer_like);
        like.performClick();
        await(like::isActivated);

        viewer.findViewById(R.id.viewer_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        viewer.findViewById(R.id.viewer_quality).performClick();
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.item_dialog_list), 0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/s3/media/720.m3u8"));

        // A playback error is retried after 3 s.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        viewer.findViewById(R.id.viewer_report).performClick();
        idle();
        DialogFragment report = (DialogFragment) activity.getFragmentManager().findFragmentByTag("streaming-report-fragment");
        await(() -> ((ViewGroup) report.getView().findViewById(R.id.report_types)).getChildCount() == 3);
        assertFalse(report.getView().findViewById(R.id.report).isEnabled());
        ((ViewGroup) report.getView().findViewById(R.id.report_types)).getChildAt(0).performClick();
        report.getView().findViewById(R.id.report).performClick();
        await(() -> "Thank you, the report is sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void endedLiveShowsAsEndedAndOwnVideoIsDeleted() throws Exception {
        ListView list = openStreamingTab();
        ViewerNavigator.openLive(activity, "s4");
        await(() -> "This live has ended.".equals(ShadowToast.getTextOfLatestToast()));

        View viewer = openViewer(list, "My best match");
        View delete = viewer.findViewById(R.id.viewer_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> rowOf(list, "My best match") == -1);
    }

    /** Another member's call to the backend, as their own app would make it. */
    static String call(String method, String path, String member) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + member);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    DialogFragment dialog(String tag) throws InterruptedException {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView() != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Starting a broadcast signed out: sign-in, then the terms, then the settings. */
    DialogFragment signInAndAcceptTerms() throws Exception {
        StreamingManager.startStreaming(activity, false);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        DialogFragment terms = dialog("streamer-agree-fragment");
        // Terms not accepted: no settings.
        terms.dismiss();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("streaming-setting-fragment"));
        StreamingManager.startStreaming(activity, false);
        dialog("streamer-agree-fragment").getView().findViewById(R.id.agree).performClick();
        return dialog("streaming-setting-fragment");
    }

    void answerScreenCapture(int result) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, result, new Intent());
        idle();
    }

    @Test
    public void broadcastStartsAfterSignInTermsAndSettingsThenRunsAndStopsWithUpload() throws Exception {
        LoginHelper.account = "broadcaster";
        DialogFragment settings = signInAndAcceptTerms();
        ((EditText) settings.getView().findViewById(R.id.streamer_title)).setText("Test live");
        settings.getView().findViewById(R.id.streamer_start).performClick();
        answerScreenCapture(Activity.RESULT_OK);

        DialogFragment widget = dialog("streamer-widget-fragment");
        dialog("self-camera-fragment");
        dialog("streaming-chatting-fragment");
        assertNull(activity.getFragmentManager().findFragmentByTag("streaming-setting-fragment"));
        String id = StreamingManager.getStreamerSettings(activity.getFragmentManager()).streamingId;
        TextView time = widget.getView().findViewById(R.id.streamer_streaming_time);
        // The clock moves on with the live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:04", time.getText().toString());

        // A viewer joins; the next status poll brings the count.
        assertTrue(call("GET", "/streamings/" + id + "/live", "viewer2").contains("Test live"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView viewers = widget.getView().findViewById(R.id.streamer_viewer_count);
        await(() -> viewers.getText().toString().equals("1"));

        // A tap on the widget reopens the settings, whose button now stops the live.
        View handle = widget.getView().findViewById(R.id.streamer_touch_move);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Button stop = dialog("streaming-setting-fragment").getView().findViewById(R.id.streamer_start);
        assertEquals("Stop live", stop.getText().toString());
        stop.performClick();
        DialogFragment upload = dialog("streaming-upload-fragment");
        assertNull(activity.getFragmentManager().findFragmentByTag("streamer-widget-fragment"));
        assertEquals("Test live", ((EditText) upload.getView().findViewById(R.id.upload_title)).getText().toString());
        upload.getView().findViewById(R.id.upload).performClick();
        await(() -> "The video is posted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatSendsListsDeletesOwnMessageAndReportsAnothers() throws Exception {
        LoginHelper.account = "chatter";
        signInAndAcceptTerms().getView().findViewById(R.id.streamer_start).performClick();
        answerScreenCapture(Activity.RESULT_OK);
        View chat = dialog("streaming-chatting-fragment").getView();
        await(() -> chat.findViewById(R.id.chat_input) != null);
        String id = StreamingManager.getStreamerSettings(activity.getFragmentManager()).streamingId;
        EditText input = chat.findViewById(R.id.chat_input);
        ListView messages = chat.findViewById(R.id.chat_messages);

        input.setText("  ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("Enter a message.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.setText("Welcome");
        chat.findViewById(R.id.chat_send).performClick();
        await(() -> rows(messages).contains("Welcome"));
        // Another member's message comes with the next fetch.
        call("POST", "/streamings/" + id + "/messages?type=text&contents=Nice", "viewer2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> rows(messages).contains("Nice"));
        // The widget opens its chat list, and shows a viewer's like with the next fetch.
        View widget = dialog("streamer-widget-fragment").getView();
        widget.findViewById(R.id.streamer_toggle_chatting).performClick();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.streamer_chat_messages_layout).getVisibility());
        assertTrue(rows(widget.findViewById(R.id.streamer_chat_messages)).contains("Nice"));
        call("POST", "/streamings/" + id + "/likes", "viewer2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> "1".contentEquals(((TextView) widget.findViewById(R.id.streamer_like_count)).getText()));

        click(messages, rowOf(messages, "Welcome"));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        await(() -> rows(messages).contains("(deleted)") && !rows(messages).contains("Welcome"));

        click(messages, rowOf(messages, "Nice"));
        DialogFragment report = dialog("streaming-report-fragment");
        await(() -> ((ViewGroup) report.getView().findViewById(R.id.report_types)).getChildCount() > 0);
        ((ViewGroup) report.getView().findViewById(R.id.report_types)).getChildAt(0).performClick();
        report.getView().findViewById(R.id.report).performClick();
        await(() -> "Thank you, the report is sent.".equals(ShadowToast.getTextOfLatestToast()));
        // Posted as a video, the live is off the air for the next tests.
        call("POST", "/streamings/" + id + "/upload?title=Chat", "chatter");
    }

    @Test
    public void refusedScreenCaptureFailsThePublishAndBringsBackTheWidget() throws Exception {
        LoginHelper.account = "refuser";
        signInAndAcceptTerms().getView().findViewById(R.id.streamer_start).performClick();
        answerScreenCapture(Activity.RESULT_CANCELED);
        assertNull(activity.getFragmentManager().findFragmentByTag("streamer-fragment"));
        assertNull(activity.getFragmentManager().findFragmentByTag("streaming-setting-fragment"));
        assertTrue(WidgetFloatingLayout.isShowing());
    }
}
