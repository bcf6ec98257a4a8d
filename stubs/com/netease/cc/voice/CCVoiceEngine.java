/*
 * Stand-in for the CC voice engine (com.netease.cc.voice, not served by a registry), with no native
 * code: it only keeps whether the engine is started. No voice room is joined,
 * so a control call gives no JSON result and no results are queued.
 */
package com.netease.cc.voice;

import android.content.Context;

public class CCVoiceEngine {
    private static boolean started;

    public static synchronized int StartCCMini(Context context, boolean character) {
        started = true;
        return 0;
    }

    public static synchronized int CloseCCMini() {
        if (!started) {
            return -1;
        }
        started = false;
        return 0;
    }

    public static synchronized JNIRetObject ControlMini(String json, int id) {
        return new JNIRetObject(started ? 0 : -1, null, id);
    }

    public static JNIRetObject GetJsonData() {
        return null;
    }

    public static int SetAudioFormatJNI(int format) {
        return 0;
    }
}
