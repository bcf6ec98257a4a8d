package com.netease.messiah.gamesdk.base;

import android.app.Activity;

/**
 * The game SDKs' manager: a game SDK reports through onCallback, which the subclass hands to the
 * engine.
 */
public abstract class GameSDKMgr {
    /**
     * The activity given at construction, kept for subclasses.
     */
    protected Activity m_activity;

    public GameSDKMgr(Activity activity) {
        m_activity = activity;
    }

    public abstract void onCallback(String channel, String param);
}
