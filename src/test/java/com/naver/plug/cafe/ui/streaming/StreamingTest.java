package com.naver.plug.cafe.ui.streaming;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.glink.android.sdk.R;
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

import java.time.Duration;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    public void tearDown() {
        MainController.close();
        WidgetFloatingLayout.close();
        FragmentManagerHolder.getInstance().clearStack();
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
                && ((android.view.ViewGroup) MainController.getTabs().findViewById(R.id.tabs_view)).getChildCount() == 6);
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
        assertTrue(shown, shown.contains("Popular streamers") && shown.contains("Videos ") && shown.contains("Patch talk"));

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
        int first = rowOf(list, "Season 3 first look");
        assertTrue(first >= 0 && first < rowOf(list, "Patch talk"));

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
}
