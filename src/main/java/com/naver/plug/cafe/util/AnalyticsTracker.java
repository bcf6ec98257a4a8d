package com.naver.plug.cafe.util;

import android.util.Log;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;

/**
 * The plug's usage statistics. The statistics server is not part of this build, so each event is
 * only logged.
 */
public class AnalyticsTracker {
    /**
     * Each call only writes one info line under the glink tag.
     */
    public static void sendSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        Log.i("glink", "scene " + scene);
    }

    public static void sendClick(JackpotEvent.CLICK click, int index) {
        Log.i("glink", "click " + click + " " + index);
    }
}
