package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.alarm.LiveAlarmMessage;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentManagerHolder;
import com.naver.plug.cafe.ui.parent.plugfragment.FragmentView;
import com.naver.plug.cafe.ui.tabs.Tab;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static com.naver.glink.android.sdk.GlinkTest.await;
import static com.naver.glink.android.sdk.GlinkTest.idle;
import static com.naver.glink.android.sdk.GlinkTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug window's media tab, profile, record widget and live alarm, on the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugMediaTest {
    ActivityController<Activity> controller;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        Glink.init(activity, "local_client", "local_secret", 1001);
    }

    @After
    public void tearDown() throws InterruptedException {
        GlinkTest.settle(activity);
        MainController.close();
        WidgetFloatingLayout.close();
        LoginHelper.getInstance().logout(activity);
        LoginHelper.account = "member";
        GlinkTest.endLiveAlarm(activity);
        idle();
    }

    /** Opens the window and taps the tab at index (media 1, profile 2); returns the tab's screen. */
    FragmentView openTab(int index, Tab.Type type) throws InterruptedException {
        GlinkConfig.start(activity);
        await(() -> MainController.getTabs() != null && ((ViewGroup) MainController.getTabs().findViewById(R.id.tabs_view)).getChildCount() == 3);
        ((ViewGroup) MainController.getTabs().findViewById(R.id.tabs_view)).getChildAt(index).performClick();
        idle();
        return FragmentManagerHolder.getInstance().findFragmentByTag(type.fragmentTag);
    }

    ViewGroup mediaList(View mediaTab) {
        return ((ViewGroup) mediaTab.findViewById(R.id.media_content)).getChildAt(
                ((ViewGroup) mediaTab.findViewById(R.id.media_content)).getChildCount() - 1).findViewById(R.id.media_list);
    }

    @Test
    public void mediaTabListsPhotosThenVideos() throws Exception {
        FragmentView media = openTab(1, Tab.Type.ALL_MEDIA);
        await(() -> mediaList(media) != null && mediaList(media).getChildCount() == 2);
        assertEquals("Guild photo at the castle", ((TextView) mediaList(media).getChildAt(0)).getText().toString());

        media.findViewById(R.id.media_menu_video).performClick();
        await(() -> mediaList(media).getChildCount() == 1);
        assertEquals("Boss raid, last hit", ((TextView) mediaList(media).getChildAt(0)).getText().toString());
        // Switching back shows the photos list again, without adding it twice.
        media.findViewById(R.id.media_menu_image).performClick();
        idle();
        assertEquals(2, ((ViewGroup) media.findViewById(R.id.media_content)).getChildCount());
    }

    View profileModify() throws InterruptedException {
        LoginHelper.account = "rider" + System.nanoTime();
        LoginHelper.getInstance().builder(activity, success -> { }).start();
        FragmentView profile = openTab(2, Tab.Type.PROFILE);
        TextView nickname = profile.findViewById(R.id.profile_nickname);
        await(() -> LoginHelper.account.contentEquals(nickname.getText()));
        profile.findViewById(R.id.profile_modify_button).performClick();
        idle();
        return FragmentManagerHolder.getInstance().findFragmentByTag("profileModify");
    }

    @Test
    public void profileRefusesATakenNicknameSavesAFreeOneAndSignsOut() throws Exception {
        View dialog = profileModify();
        EditText nickname = dialog.findViewById(R.id.nickname);
        TextView check = dialog.findViewById(R.id.valid_check_text);
        View confirm = dialog.findViewById(R.id.btn_confirm);
        nickname.setText("Taken Name");
        await(() -> "That nickname is already taken.".contentEquals(check.getText()));
        assertFalse(confirm.isEnabled());

        nickname.setText("Sky Rider");
        await(confirm::isEnabled);
        confirm.performClick();
        TextView shown = FragmentManagerHolder.getInstance().findFragmentByTag(Tab.Type.PROFILE.fragmentTag).findViewById(R.id.profile_nickname);
        await(() -> "Sky Rider".contentEquals(shown.getText()));
        assertNull(FragmentManagerHolder.getInstance().findFragmentByTag("profileModify"));

        profileModify().findViewById(R.id.btn_logout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertFalse(LoginHelper.getInstance().isLogin(activity));
        assertNull(FragmentManagerHolder.getInstance().findFragmentByTag("profileModify"));
    }

    /** Picks the picture in the album as the picker would answer, and crops it. */
    void pickAndCrop(View dialog, File picture) throws InterruptedException {
        // Past the picture button's double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.profile_image).performClick();
        idle();
        ListView items = FragmentManagerHolder.getInstance().findFragmentByTag("PROFILE_DIALOG_TAG").findViewById(R.id.item_dialog_list);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.getFragmentManager().findFragmentByTag("plugActivityResult")
                .onActivityResult(8864, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        FragmentManagerHolder.getInstance().findFragmentByTag("imagecrop").findViewById(R.id.edit_confirm).performClick();
    }

    @Test
    public void profilePictureIsCroppedUploadedAndSavedAndAFailedUploadIsTold() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File picture = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View dialog = profileModify();
        View confirm = dialog.findViewById(R.id.btn_confirm);
        pickAndCrop(dialog, picture);
        await(confirm::isEnabled);
        try {
            Backend.stop();
            pickAndCrop(dialog, picture);
            await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                    && activity.getString(R.string.image_upload_fail_message).contentEquals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText()));
        } finally {
            Backend.start();
        }
        // The first upload is the one saved.
        confirm.performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("profileModify") == null);
        HttpURLConnection profile = (HttpURLConnection) new URL("http://127.0.0.1:18080/plug/profile?cafeId=1001").openConnection();
        profile.setRequestProperty("Authorization", "Bearer " + LoginHelper.account);
        String saved = new String(profile.getInputStream().readAllBytes());
        assertTrue(saved.contains("/plug/profile/upload/"));
        // The new picture loads from the URL the profile now holds.
        HttpURLConnection image = (HttpURLConnection) new URL(JsonParser.parseString(saved).getAsJsonObject().get("profileImage").getAsString()).openConnection();
        assertEquals(200, image.getResponseCode());
        assertNotNull(BitmapFactory.decodeStream(image.getInputStream()));
    }

    @Test
    public void recordWidgetRecordsUntilTappedAgainAndTheVideoIsPostedFromTheWriteScreen() throws Exception {
        String[] finished = {null};
        // As PlatformState's listener: the finished video goes to the plug's writing screen.
        Glink.setOnRecordFinishListener(uri -> {
            finished[0] = uri;
            Glink.startVideoWrite(activity, uri);
        });
        FragmentView media = openTab(1, Tab.Type.ALL_MEDIA);
        media.findViewById(R.id.media_menu_video).performClick();
        idle();
        mediaList(media).getRootView().findViewById(R.id.media_record).performClick();
        idle();
        assertNull(MainController.getInstance());
        DialogFragment widget = (DialogFragment) activity.getFragmentManager().findFragmentByTag("recordWidget");
        View button = widget.getView();

        // Refused: nothing records, the widget stays for another try.
        tap(button, 5, 5);
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        widget.onActivityResult(7301, Activity.RESULT_CANCELED, null);
        assertFalse(com.naver.plug.cafe.ui.record.RecordManager.getInstance().isRecording(
                com.naver.plug.cafe.ui.record.RecordManager.RECORD_TYPE.WIDGET));

        Thread.sleep(850);
        tap(button, 5, 5);
        idle();
        widget.onActivityResult(7301, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", ((TextView) button.findViewById(R.id.record_timer)).getText().toString());
        Thread.sleep(850);
        tap(button, 5, 5);
        idle();
        assertTrue(finished[0].startsWith("file://") && finished[0].endsWith(".mp4"));
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("write") != null);
        assertEquals(finished[0], MainController.getStartTo().attachment);
        assertNull(activity.getFragmentManager().findFragmentByTag("recordWidget"));
        // The recorded video is posted, once the member signs in.
        View write = FragmentManagerHolder.getInstance().findFragmentByTag("write");
        ((TextView) write.findViewById(R.id.write_subject)).setText("My record");
        ((TextView) write.findViewById(R.id.write_content)).setText("From the widget");
        write.findViewById(R.id.write_post).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        await(() -> FragmentManagerHolder.getInstance().findFragmentByTag("write") == null);
    }

    @Test
    public void liveAlarmPausesResumesAndStopsWithTheGame() throws Exception {
        Glink.init(activity, "local_client", "local_secret", 1002);
        Glink.startWidget(activity);
        // The widget finds the cafe live and starts its alarm (two status answers).
        GlinkTest.settle(activity);
        View live = FragmentManagerHolder.getInstance().findFragmentByTag("floatingWidget").findViewById(R.id.floating_live_icon);
        await(() -> com.naver.plug.cafe.alarm.LiveAlarm.isExpired());
        LiveAlarmMessage message = new LiveAlarmMessage("Streamer", "Live now", true, String.valueOf(System.currentTimeMillis()));
        KaleidoClient.connect(activity).publish("glink:streamingPush:1002", new Gson().toJson(message));
        // The channel's next poll brings it.
        Thread.sleep(800);
        controller.pause();
        // Paused: the alarm's refresh does not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.GONE, live.getVisibility());
        controller.resume();
        Thread.sleep(300);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.VISIBLE, live.getVisibility());
        assertFalse(com.naver.plug.cafe.alarm.LiveAlarm.isExpired());

        controller.pause().stop().destroy();
        assertTrue(com.naver.plug.cafe.alarm.LiveAlarm.isExpired());
    }
}
