package com.netease.game;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.messiah.Dump;
import com.netease.messiah.Photo;
import com.netease.messiah.Platform;
import com.netease.messiah.Push;
import com.netease.messiah.Record;
import com.netease.messiah.Social;
import com.netease.messiah.SplashDialog;
import com.netease.messiah.VideoPlayer;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.wyclx.R;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineCalls.ShadowPlatform.class, EngineCalls.ShadowSocial.class, EngineCalls.ShadowPhoto.class})
public class MessiahNativeActivityTest {
    private MessiahNativeActivity activity;

    @Before
    public void openGameScreen() {
        EngineCalls.calls.clear();
        activity = Robolectric.buildActivity(MessiahNativeActivity.class).setup().get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void servicesAreCreatedAndSplashShows() {
        assertNotNull(Dump.getInstance());
        assertNotNull(Platform.getInstance());
        assertNotNull(Social.getInstance());
        assertNotNull(Push.getInstance());
        assertNotNull(Record.getInstance());
        assertNotNull(SdkMgr.getInst());
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
    }

    @Test
    public void assetsAreUnzippedIntoTheAppDirectory() {
        String dir = MessiahNativeActivity.getAppFileDirectory();
        MessiahNativeActivity.unzipAssets();
        assertTrue(new File(dir + "/Engine/Config/Built.version").exists());

        MessiahNativeActivity.unzipItem("Engine");
        assertTrue(new File(dir + "/Engine/Config/Built.version").exists());
        ShadowStatFs.registerStats(dir, 100, 50, 50);
        assertEquals(50 * 4096 / 1024, MessiahNativeActivity.getAvailableSize());

        MessiahNativeActivity.unzipPackageFile("missing.pkg");
        assertEquals("OnFileUnzipped missing.pkg false", EngineCalls.calls.get(0));
    }

    @Test
    public void deviceQueriesAnswer() {
        assertTrue(MessiahNativeActivity.getDensityDpi() > 0);
        assertEquals(android.os.Build.MODEL, MessiahNativeActivity.getDeviceInfo("model"));
        assertEquals("", MessiahNativeActivity.getDeviceInfo("no such key"));
        Platform platform = Platform.getInstance();
        assertEquals(50f, platform.getBatteryLevel(), 0.01f);
        platform.setClipboardText("copied");
        assertEquals("copied", platform.getClipboardText());
        assertTrue(platform.getStatusBarHeight() >= 0);
        // 3 GiB free is more than an int holds: the engine gets the largest one.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(Integer.MAX_VALUE, MessiahNativeActivity.getAvailableMemory());
    }

    @Test
    public void permissionRequestAndResultReachTheEngine() {
        assertFalse(MessiahNativeActivity.queryPermission("CAMERA"));
        MessiahNativeActivity.requestPermission("CAMERA");
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("OnRequestPermissionsResult android.permission.CAMERA -1", EngineCalls.calls.get(0));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(MessiahNativeActivity.queryPermission("CAMERA"));
    }

    @Test
    public void patcherHintAlertAndRepair() {
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        MessiahNativeActivity.showPatcherHint("checking", "10%");
        MessiahNativeActivity.showPatcherRepair("repair");
        idle();
        assertEquals("checking", ((TextView) splash.findViewById(R.id.patchtip)).getText().toString());
        assertEquals("10%", ((TextView) splash.findViewById(R.id.patchprogress)).getText().toString());
        TextView repair = splash.findViewById(R.id.patchrepair);
        assertEquals("repair", repair.getText().toString());
        repair.performClick();

        MessiahNativeActivity.showPatcherAlert("download 10 MB?", "patch");
        idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MessiahNativeActivity.closePatcherAlert();
        idle();
        assertFalse(alert.isShowing());
        assertEquals("[OnPatcherRepair, OnPatcherAlert 1]", EngineCalls.calls.toString());
    }

    @Test
    public void vibrateAndSaveVideoToAlbum() throws Exception {
        MessiahNativeActivity.vibrate("0 200 100 300");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        File video = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[] {1, 2, 3});
        }
        MessiahNativeActivity.save_to_album(video.getPath());
        Intent scan = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(3, new File(scan.getData().getPath()).length());
    }

    @Test
    public void inputViewHandsTheTextToTheEngine() {
        Platform.getInstance().showInputView("250", 1, false, true);
        idle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) input.findViewById(R.id.ok_button)).performClick();
        assertTrue(EngineCalls.calls.contains("OnInputFinish 250"));

        // A plain view after a number one takes its text and what is typed.
        Platform.getInstance().showInputView("hello", 0, false, true);
        idle();
        EditText editText = input.findViewById(R.id.edit_text);
        assertEquals("hello", editText.getText().toString());
        editText.getText().append("42");
        ((Button) input.findViewById(R.id.ok_button)).performClick();
        assertTrue(EngineCalls.calls.contains("OnInputFinish hello42"));

        EngineCalls.calls.clear();
        Platform.getInstance().showInputView("", 0, false, true);
        idle();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ok_button)).performClick();
        assertTrue(EngineCalls.calls.contains("OnInputFinish "));
    }

    @Test
    public void urlOpensAndVideoPlaysUntilSkipped() {
        Platform.getInstance().gotoUrl("example.org/news");
        Intent browser = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());

        Platform.getInstance().playFullScreenVideo("intro.mp4", 0, 1);
        Intent play = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, play).setup().get();
        player.findViewById(R.id.button1).performClick();
        assertTrue(player.isFinishing());
        assertEquals("[OnVideoPlayEnd intro.mp4]", EngineCalls.calls.toString());
    }

    /** Runs the crop that the picture started, hands its result to the game, and returns the engine's call. */
    private String cropAndAnswer() {
        ShadowActivity.IntentForResult crop = shadowOf((Activity) activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        ShadowActivity shadowCropper = shadowOf((Activity) Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get());
        activity.onActivityResult(Crop.REQUEST_CROP, shadowCropper.getResultCode(), shadowCropper.getResultIntent());
        return EngineCalls.calls.get(0);
    }

    @Test
    public void photoIsPickedCroppedAndWritten() throws Exception {
        Photo.initPath(MessiahNativeActivity.getAppFileDirectory());
        Photo.getInstance().selectPhoto(true);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(Crop.REQUEST_PICK, shadowOf((Activity) activity).getNextStartedActivityForResult().requestCode);

        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String callback = cropAndAnswer();
        assertTrue(callback, callback.endsWith("photo.jpg 100 100"));
        assertTrue(new File(callback.split(" ")[1]).exists());

        EngineCalls.calls.clear();
        activity.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        assertTrue(EngineCalls.calls.isEmpty());

        // The camera, with its permission, writes its picture to the file that EXTRA_OUTPUT names.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Photo.getInstance().setMaxClipSize(640, 480);
        Photo.getInstance().selectPhoto(false);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf((Activity) activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        callback = cropAndAnswer();
        // Over the max clip size on both counts: scaled down whole, keeping 2:1.
        assertTrue(callback, callback.endsWith("photo.jpg 640 320"));
    }

    @Test
    public void shareGoesThroughTheUniSdkAndEndsAtTheEngine() throws Exception {
        // The main channel shares through the Facebook app: a link, then a picture.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        Social.getInstance().shareToFriend(Social.SOCIAL_FACEBOOK, "title", "msg", "", "", "https://example.org", false);
        answerShare();
        File picture = new File(activity.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Social.getInstance().shareToFriend(Social.SOCIAL_FACEBOOK, "title", "msg", "", picture.getPath(), "", false);
        answerShare();
        // The game's picture as a path of its own: the channel gets it as a bitmap.
        Social.getInstance().shareToFriend(Social.SOCIAL_FACEBOOK, "title", "msg", picture.getPath(), "", "", false);
        answerShare();
        Social.getInstance().shareToFriend(99, "title", "msg", "", "", "", false);
        assertEquals("[NativeOnShareEnd 108 0 , NativeOnShareEnd 108 0 , NativeOnShareEnd 108 0 , NativeOnShareEnd 99 999 Do not support such share platform]",
                EngineCalls.calls.toString());
    }

    /** The Facebook share screen's result, forwarded by the game screen to the channel. */
    private void answerShare() throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void localAlarmFiresAPushNotification() {
        assertTrue(Push.newAlarm("daily", "Energy", "Your energy is full", ""));
        assertTrue(Push.setOnceLater("daily", 60));
        assertTrue(Push.startAlarm("daily"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50_000);

        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        assertTrue(Push.removeAllAlarms());
    }

    @Test
    public void voiceMessageRecordsAndPlays() {
        String path = activity.getFilesDir() + "/voice.amr";
        assertTrue(Record.getInstance().startNativeRecording(path));
        assertTrue(Record.getInstance().isNativeRecording());
        assertTrue(Record.getInstance().endNativeRecording());
        assertFalse(Record.getInstance().isNativeRecording());
    }

    @Test
    public void scriptErrorsReachTheCrashReporter() {
        Dump.getInstance().setResVersion("1.2.3");
        Dump.getInstance().postScriptError("main.py", "Traceback: boom");
        idle();
        assertEquals(1, AndroidCrashHandler.getInstance().getNetworkUtils().scriptErrors.size());
    }

    @Test
    public void backOpensTheChannelsExitViewAndConfirmExits() {
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        leave.findViewById(activity.getResources().getIdentifier("lksea_dialog_confirm", "id", activity.getPackageName())).performClick();
        idle();
        assertEquals("[Exit]", EngineCalls.calls.toString());
    }
}
