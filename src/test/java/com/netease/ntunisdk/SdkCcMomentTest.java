package com.netease.ntunisdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.game.MessiahNativeActivity;
import com.netease.messiah.Channel;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkCcMomentTest.ShadowChannel.class)
public class SdkCcMomentTest {
    /** Records what the channels hand to the engine through extendFuncCall. */
    @Implements(Channel.class)
    public static class ShadowChannel {
        /**
         * Copy-on-write, so awaitCall can poll size() and get() while answers are appended.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void NativeOnExtendFuncCall(String json) {
            calls.add(json);
        }
    }

    private MessiahNativeActivity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        ShadowChannel.calls.clear();
        activity = Robolectric.buildActivity(MessiahNativeActivity.class).setup().get();
        dir = Files.createTempDirectory("moment").toFile();
        // A microphone that hears a steady sample of 100, at about the pace of a device.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills whole 16-bit little-endian samples of 100; with an odd size, the last byte
                // is left as is.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = 100;
                    data[i + 1] = 0;
                }
                try {
                    // Throttles reads to roughly device pace, so the file grows over time rather
                    // than all at once.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible to the recorder thread.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // The source is static and would otherwise carry over to other tests.
        ShadowAudioRecord.clearSource();
    }

    private JSONObject call(String json) throws Exception {
        // The answer to this call is the first one added after this index.
        int before = ShadowChannel.calls.size();
        SdkMgr.getInst().ntExtendFunc(json);
        return awaitCall(before);
    }

    /** The next call the game gets after the first {@code from}, or null within 5 s. */
    private JSONObject awaitCall(int from) throws Exception {
        // Up to 500 × 10 ms = 5 s. Idling the main looper runs answers posted to it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowChannel.calls.size() > from) {
                // Returns the first new call, not the latest one.
                return new JSONObject(ShadowChannel.calls.get(from));
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void consent(int resultCode) {
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // Screen-capture consent uses request code 1.
        assertEquals(1, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, resultCode, new Intent());
    }

    /** Waits up to 2 s for the recording to reach 4 KB. */
    private void awaitData(File out) throws Exception {
        // Does not fail by itself; the caller checks the length.
        for (int i = 0; i < 100 && out.length() < 4096; i++) {
            Thread.sleep(20);
        }
    }

    private void stop(File out) throws Exception {
        JSONObject stopped = call("{\"methodId\":\"stopRecord\"}");
        assertEquals("stopRecord", stopped.getString("methodId"));
        assertTrue(stopped.getBoolean("result"));
        assertTrue(out.exists());
    }

    @Test
    public void startRecordAsksMicrophoneAndConsentThenRecordsUntilStopped() throws Exception {
        File out = new File(dir, "rec.mp4");
        File mark = new File(dir, "mark.png");
        try (FileOutputStream png = new FileOutputStream(mark)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        int before = ShadowChannel.calls.size();
        // vbr is in kbps: 800 becomes the bitrate of 800000 checked below.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"startRecord\",\"quality\":1,\"width\":640,\"height\":360,"
                + "\"fps\":20,\"vbr\":800,\"fileOutput\":\"" + out + "\",\"rec_ext\":{\"waterImage\":\"" + mark
                + "\",\"waterImageWidth\":120}}");
        // The microphone permission is requested before screen-capture consent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        consent(Activity.RESULT_OK);

        JSONObject started = awaitCall(before);
        assertEquals("startRecord", started.getString("methodId"));
        assertTrue(started.getBoolean("result"));
        CCRecorder recorder = CCRecorder.SharedCCRecorder();
        assertEquals(640, recorder.getWdith());
        assertEquals(800000, recorder.getBitrate());
        assertEquals(20, recorder.getFps());
        assertTrue(call("{\"methodId\":\"isRecording\"}").getBoolean("isRecording"));
        awaitData(out);
        assertTrue(out.length() >= 4096);

        stop(out);
        assertFalse(call("{\"methodId\":\"isRecording\"}").getBoolean("isRecording"));
    }

    @Test
    public void refusedConsentTellsTheGame() throws Exception {
        int before = ShadowChannel.calls.size();
        // With muteAudio, no microphone permission is requested; consent comes first.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"startRecord\",\"muteAudio\":true}");
        consent(Activity.RESULT_CANCELED);
        // A refusal is answered as rejectCaptureScreen, not as startRecord.
        assertEquals("rejectCaptureScreen", awaitCall(before).getString("methodId"));
    }

    @Test
    public void stopWithoutRecordingAndBadJsonAnswerNothing() throws Exception {
        // Malformed JSON (missing closing brace).
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"stopRecord\"");
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"stopRecord\"}");
        // Runs anything posted, so an answer would have arrived by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowChannel.calls.isEmpty());
        assertFalse(call("{\"methodId\":\"isRecording\"}").getBoolean("result"));
    }

    @Test
    public void editsAnswerTheirResults() throws Exception {
        File a = new File(dir, "a.mp4");
        File b = new File(dir, "b.mp4");
        Files.write(a.toPath(), new byte[]{1, 2});
        Files.write(b.toPath(), new byte[]{3});
        File out = new File(dir, "out.mp4");

        assertEquals(0, call("{\"methodId\":\"trimVideo\",\"fileInput\":\"" + a + "\",\"fileOutput\":\"" + out
                + "\",\"start\":1000,\"end\":3000}").getInt("result"));
        assertEquals(-1, call("{\"methodId\":\"trimVideo\",\"fileInput\":\"" + new File(dir, "none.mp4")
                + "\",\"fileOutput\":\"" + out + "\"}").getInt("result"));
        assertTrue(call("{\"methodId\":\"mergeVideo\",\"fileInputs\":[\"" + a + "\",\"" + b + "\"],\"fileOutput\":\""
                + out + "\"}").getBoolean("result"));
        // Here the merge joins the inputs byte for byte: [1, 2] + [3].
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(out.toPath()));
        assertEquals(0, call("{\"methodId\":\"mergeVideoWithAudio\",\"videoInput\":\"" + a + "\",\"audioInput\":\""
                + b + "\",\"fileOutput\":\"" + out + "\"}").getInt("result"));
        JSONObject failed = call("{\"methodId\":\"mergeVideoWithAudio\",\"videoInput\":\"" + a + "\",\"audioInput\":\""
                + new File(dir, "none.mp3") + "\",\"fileOutput\":\"" + out + "\"}");
        assertEquals(-1, failed.getInt("result"));
        assertEquals("input files not exist", failed.getString("msg"));
    }

    @Test
    public void gameVoiceIsMixedIntoTheRecording() throws Exception {
        // Granted up front, so startRecord below goes straight to consent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, call("{\"methodId\":\"initGameVoice\",\"audioSampleRate\":16000}").getInt("result"));
        File pushed = new File(dir, "push.pcm");
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"enableDebugVoice\",\"pushPath\":\"" + pushed
                + "\",\"pollPath\":\"" + new File(dir, "poll.pcm") + "\"}");
        // Samples of 1000 (0x03E8, little-endian), 1024 bytes as JSON and 1024 as bytes.
        JSONArray json = new JSONArray();
        byte[] bytes = new byte[1024];
        for (int i = 0; i < 1024; i += 2) {
            // JSON carries each byte as an unsigned number: 0xE8 then 0x03.
            json.put(0xE8).put(0x03);
            bytes[i] = (byte) 0xE8;
            bytes[i + 1] = 0x03;
        }
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"pushGameVoiceData\",\"size\":1024,\"voiceData\":" + json + "}");
        // The bytes come as an extra argument; the JSON has no voiceData.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"pushGameVoiceData\"}", (Object) bytes);
        // Both pushes are written to pushPath: 1024 + 1024 = 2048 bytes.
        assertEquals(2048, new File(pushed.getPath()).length());

        File out = new File(dir, "voice.mp4");
        int before = ShadowChannel.calls.size();
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"startRecord\",\"fileOutput\":\"" + out + "\"}");
        consent(Activity.RESULT_OK);
        assertTrue(awaitCall(before).getBoolean("result"));
        awaitData(out);
        stop(out);
        // 100 from the microphone and 1000 from the game: 1100 (0x044C).
        byte[] mixed = new byte[64];
        // 32 samples of 1100, in little-endian order.
        for (int i = 0; i < mixed.length; i += 2) {
            mixed[i] = 0x4C;
            mixed[i + 1] = 0x04;
        }
        String recorded = Arrays.toString(Files.readAllBytes(out.toPath()));
        String expected = Arrays.toString(mixed);
        // Brackets are stripped, so the 64 bytes must appear as one run inside the recording.
        assertTrue(recorded.contains(expected.substring(1, expected.length() - 1)));
    }
}
