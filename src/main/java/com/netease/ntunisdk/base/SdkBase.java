package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A UniSDK channel: the channel classes extend it and override what their SDK does. The base
 * hands the game's calls to those overrides and the results back to the game's listeners.
 */
public class SdkBase implements GamerInterface {
    private static final String TAG = "UniSDK Base";
    protected Context myCtx;
    private OnShareListener shareListener;
    private int shareThreadType;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    @Override
    public void setShareListener(OnShareListener listener, int threadType) {
        shareListener = listener;
        shareThreadType = threadType;
    }

    /** Whether the platform's app is installed on the device. */
    @Override
    public boolean ntHasPlatform(String platform) {
        String pkg = "Facebook".equals(platform) ? "com.facebook.katana"
                : "Weixin".equals(platform) ? "com.tencent.mm"
                : "Weibo".equals(platform) ? "com.sina.weibo"
                : "Yixin".equals(platform) ? "im.yixin"
                : "Zalo".equals(platform) ? "com.zing.zalo" : null;
        if (pkg == null) {
            return false;
        }
        try {
            myCtx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void ntShare(final ShareInfo shareInfo) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                share(shareInfo);
            }
        });
    }

    /** The channel's share; a channel without one reports a failed share. */
    public void share(ShareInfo shareInfo) {
        Log.w(TAG, "share: this channel cannot share " + ShareInfo.obj2JsonStr(shareInfo));
        shareFinished(false);
    }

    /** Hands the share result to the game's listener, on the main thread for thread type 0. */
    public void shareFinished(final boolean succeed) {
        if (shareListener == null) {
            return;
        }
        if (shareThreadType == 0 && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shareListener.onShareFinished(succeed);
                }
            });
        } else {
            shareListener.onShareFinished(succeed);
        }
    }

    @Override
    public void handleOnStart() {
        sdkOnStart();
    }

    @Override
    public void handleOnRestart() {
        sdkOnRestart();
    }

    @Override
    public void handleOnResume() {
        sdkOnResume();
    }

    @Override
    public void handleOnPause() {
        sdkOnPause();
    }

    @Override
    public void handleOnStop() {
        sdkOnStop();
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        sdkOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleOnWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void handleOnConfigurationChanged(Configuration config) {
    }

    @Override
    public void handleOnNewIntent(Intent intent) {
        sdkOnNewIntent(intent);
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
    }

    public void sdkOnStart() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sdkOnNewIntent(Intent intent) {
    }
}
