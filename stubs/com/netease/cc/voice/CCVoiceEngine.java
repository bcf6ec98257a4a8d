/*
 * Stand-in for the CC voice engine (com.netease.cc.voice, not served by a registry), with no native
 * code and no voice room: it keeps whether the engine is started, answers
 * each control call with a JSON result, and plays the room's music through the app's
 * CCMiniMusicManager. Its commands: {"cmd":"play_music","file":path}, "pause_music",
 * "resume_music", "stop_music", "set_music_volume" ("volume"). The music's state comes back as
 * queued JSON results ({"event":"music_start"|"music_end"|"music_error", ...}) for GetJsonData.
 */
package com.netease.cc.voice;

import android.content.Context;

import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicManager;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.Queue;

public class CCVoiceEngine {
    private static boolean started;
    private static Context appContext;
    private static int musicContext;
    private static final Queue<JNIRetObject> results = new ArrayDeque<>();

    private static final CCMiniMusicStateListener musicState = new CCMiniMusicStateListener() {
        @Override
        public void onError(int error) {
            queue("{\"event\":\"music_error\",\"error\":" + error + "}");
        }

        @Override
        public void onMusicStart() {
            queue("{\"event\":\"music_start\"}");
        }

        @Override
        public void onPlayEnd(String musicFile) {
            queue("{\"event\":\"music_end\",\"file\":" + JSONObject.quote(musicFile) + "}");
        }
    };

    public static synchronized int StartCCMini(Context context, boolean character) {
        started = true;
        appContext = context;
        return 0;
    }

    public static synchronized int CloseCCMini() {
        if (!started) {
            return -1;
        }
        started = false;
        CCMiniMusicManager.getMusicManager(appContext).release();
        return 0;
    }

    public static synchronized JNIRetObject ControlMini(String json, int id) {
        if (!started) {
            return new JNIRetObject(-1, null, id);
        }
        String cmd;
        try {
            JSONObject in = new JSONObject(json);
            cmd = in.getString("cmd");
            CCMiniMusicManager music = CCMiniMusicManager.getMusicManager(appContext);
            music.setStateListener(musicState);
            if (cmd.equals("play_music")) {
                musicContext = id;
                music.play(in.getString("file"));
            } else if (cmd.equals("pause_music")) {
                music.pause();
            } else if (cmd.equals("resume_music")) {
                music.resume();
            } else if (cmd.equals("stop_music")) {
                music.stop();
            } else if (cmd.equals("set_music_volume")) {
                music.setVolume((float) in.getDouble("volume"));
            } else {
                return new JNIRetObject(-1, "{\"cmd\":" + JSONObject.quote(cmd) + ",\"result\":-1,\"reason\":\"unknown cmd\"}", id);
            }
        } catch (JSONException e) {
            return new JNIRetObject(-1, "{\"result\":-1,\"reason\":" + JSONObject.quote(e.getMessage()) + "}", id);
        }
        return new JNIRetObject(0, "{\"cmd\":\"" + cmd + "\",\"result\":0}", id);
    }

    public static synchronized JNIRetObject GetJsonData() {
        return results.poll();
    }

    public static int SetAudioFormatJNI(int format) {
        return 0;
    }

    private static synchronized void queue(String json) {
        results.add(new JNIRetObject(0, json, musicContext));
    }
}
