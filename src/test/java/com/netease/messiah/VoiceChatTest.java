package com.netease.messiah;

import android.content.Intent;

import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicManager;
import com.netease.game.MessiahNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceChatTest.ShadowCCChat.class)
public class VoiceChatTest {
    /** Records what reaches the engine. */
    @Implements(CCChat.class)
    public static class ShadowCCChat {
        static final List<String> results = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void OnGetJsonDataCallback(String str, int tag) {
            results.add(tag + ":" + str);
        }
    }

    private CCChat openChat() {
        ShadowCCChat.results.clear();
        Robolectric.buildActivity(MessiahNativeActivity.class, new Intent()).setup();
        return CCChat.getInstance();
    }

    @Test
    public void controlAnswersThroughJsonCallback() {
        CCChat chat = openChat();
        assertEquals(-1, chat.ControlMini("{\"cmd\":\"stop_music\"}", 1));
        assertTrue(ShadowCCChat.results.isEmpty());
        assertEquals(0, chat.StartCCMini(true));
        assertEquals(0, chat.SetAudioFormat(1));
        assertEquals(0, chat.ControlMini("{\"cmd\":\"stop_music\"}", 2));
        assertEquals(-1, chat.ControlMini("{bad json", 3));
        assertEquals("2:{\"cmd\":\"stop_music\",\"result\":0}", ShadowCCChat.results.get(0));
        assertTrue(ShadowCCChat.results.get(1).startsWith("3:{\"result\":-1"));
        assertEquals(0, chat.CloseCCMini());
        assertEquals(-1, chat.ControlMini("{\"cmd\":\"stop_music\"}", 4));
    }

    @Test
    public void roomMusicPlaysPausesAndStops() throws Exception {
        CCChat chat = openChat();
        chat.StartCCMini(false);
        CCMiniMusicManager music = CCMiniMusicManager.getMusicManager(RuntimeEnvironment.getApplication());
        List<Integer> blocks = new CopyOnWriteArrayList<>();
        music.registerMusicDataHandler(new CCMiniMusicManager.MusicDataHandler() {
            public void onMusicData(byte[] pcmData, int length) { blocks.add(length); }
            public void onMusicStart(int nChannel, int nSamplerate) { }
            public void onVolumeChange(float volume) { }
        });
        File wav = wav(0.2);
        chat.ControlMini("{\"cmd\":\"play_music\",\"file\":\"" + wav + "\"}", 5);
        await(chat, "5:{\"event\":\"music_start\"}");
        chat.ControlMini("{\"cmd\":\"pause_music\"}", 6);
        Thread.sleep(50);
        long pausedAt = music.getMusicTsMs();
        Thread.sleep(250);
        assertEquals(pausedAt, music.getMusicTsMs());
        chat.ControlMini("{\"cmd\":\"resume_music\"}", 7);
        await(chat, "5:{\"event\":\"music_end\",\"file\":");
        assertTrue(ShadowCCChat.results.toString().contains(wav.getName()));
        assertEquals(200, music.getMusicTsMs());
        // Each block handed to the voice engine holds whole 16-bit samples.
        assertTrue(blocks.toString(), !blocks.isEmpty() && blocks.stream().allMatch(n -> n % 2 == 0));

        chat.ControlMini("{\"cmd\":\"play_music\",\"file\":\"" + wav + "\"}", 8);
        chat.ControlMini("{\"cmd\":\"stop_music\"}", 9);
        Thread.sleep(400);
        chat.GetJsonData();
        assertFalse(ShadowCCChat.results.toString().contains("8:{\"event\":\"music_end\""));

        chat.ControlMini("{\"cmd\":\"play_music\",\"file\":\"" + wav + ".missing\"}", 10);
        await(chat, "10:{\"event\":\"music_error\",\"error\":-1}");
        chat.CloseCCMini();
    }

    private static void await(CCChat chat, String result) throws InterruptedException {
        for (int i = 0; i < 100 && !ShadowCCChat.results.toString().contains(result); i++) {
            Thread.sleep(20);
            chat.GetJsonData();
        }
        assertTrue(result + " not in " + ShadowCCChat.results, ShadowCCChat.results.toString().contains(result));
    }

    /** A 16-bit mono 11025 Hz PCM WAV file of the given length. */
    private static File wav(double seconds) throws Exception {
        int data = (int) (seconds * 22050);
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(11025).putInt(22050)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        File file = File.createTempFile("music", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
