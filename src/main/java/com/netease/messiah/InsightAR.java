/*
 * Chooses one AR backend for the device and exposes it to native code through a static instance.
 * initialize() must run first: it sets instance, tries OppoAR, then the InsightARSession support
 * check, and otherwise falls back to a plain AndroidAR. It then registers the native class.
 * onResume and onPause go to the chosen backend, and the native methods carry camera setup,
 * per-frame image and pose values, and anchor positions.
 */
package com.netease.messiah;

import android.app.Activity;

import com.netease.insightar.InsightARSession;

import java.nio.ByteBuffer;

public class InsightAR {
    private static final String TAG = "ManagerAR";

    public static final int SUPPORT_NETEASE_AR = 0;
    public static final int SUPPORT_OPPO_AR = 10;
    public static InsightAR instance = null;

    private Activity mActivity = null;
    private AndroidAR mAR = null;
    public InsightAR(Activity activity) {
        mActivity = activity;
    }

    public void initialize() {
        instance = this;
        OppoAR oppoAR = new OppoAR(mActivity);
        // The two checks compare against different codes: OppoAR must report SUPPORT_OPPO_AR (10),
        // while the session check must return SUPPORT_NETEASE_AR (0).
        if (oppoAR.IsARSupport() == SUPPORT_OPPO_AR) {
            mAR = oppoAR;
        } else if (InsightARSession.iarSupport(mActivity) == SUPPORT_NETEASE_AR) {
            mAR = new NeteaseAR(mActivity);
        } else {
            mAR = new AndroidAR();
        }
        NativeRegisterClass();
    }

    /**
     * The AR that this device supports (OPPO's, NetEase's session, or none), which the engine drives.
     */
    public static AndroidAR GetAR() {
        // instance starts as null, so calling this before initialize() throws a
        // NullPointerException.
        return instance.mAR;
    }

    /**
     * mAR is set only by initialize(), so lifecycle calls made before it fail.
     */
    public void onResume() {
        mAR.onResume();
    }

    public void onPause() {
        mAR.onPause();
    }

    static public native void NativeRegisterClass();

    public static native String GetConfigPath();

    public static native void InitCameraInfoWithWH(int width, int height);

    public static native void InitCameraInfoWithFWH(float screenFov,
                                                    int width, int height);

    public static native void UpdateCameraInfoInsight(ByteBuffer imageData,
                                                      float fx, float fy, float cx, float cy,
                                                      float LRx, float LRy,float LRz);

    public static native void UpdateCameraInfoOppo(byte[] YImageData, byte[] UVImageData,
                                                   float p12, float p13, float p14,
                                                   float p22, float p23, float p24,
                                                   float p32, float p33, float p34,
                                                   float fx, float fy, float cx, float cy);

    public static native void AnchorAdded(float LRx, float LRy,float LRz);

    public static native void AnchorUpdate(float LRx, float LRy,float LRz);
}
