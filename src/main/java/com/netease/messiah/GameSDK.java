/*
 * Connects GameSDKMgr to native code: construction registers the class natively, and each
 * onCallback passes its channel and param strings unchanged to NativeOnGameSDKCallback.
 */
package com.netease.messiah;

import android.app.Activity;

import com.netease.messiah.gamesdk.base.GameSDKMgr;

public class GameSDK extends GameSDKMgr {
    public GameSDK(Activity activity) {
        super(activity);
        NativeRegisterClass();
    }

    @Override
    public void onCallback(String channel, String param) {
        NativeOnGameSDKCallback(channel, param);
    }

    public static native void NativeOnGameSDKCallback(String channel, String param);
    public static native void NativeRegisterClass();
}
