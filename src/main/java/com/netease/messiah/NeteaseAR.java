package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.netease.insightar.InsightARSession;
import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARCameraBuffer;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.callback.OnInsightARCallback;
import com.netease.insightar.hardware.CameraController;

/**
 * Bridges the NetEase AR session (com.netease.insightar) to the native InsightAR side: starts and
 * stops the session with the engine's config, hands each tracking update's camera image and pose
 * on, and reports the session's anchors, plus one hit from the screen centre per start.
 */
public class NeteaseAR extends AndroidAR implements OnInsightARCallback {
    private static final String TAG = "NeteaseAR";

    private final Activity mActivity;
    private InsightARSession mSession = null;
    /**
     * Written by onTracking and read by preRender. preRender reads it once into a local, so its
     * null check and its uses see the same result.
     */
    private volatile InsightARResult mResult = null;
    private boolean mCameraInfoSent = false;
    /**
     * Cleared on each start and reset, which allows one centre hit per start.
     */
    private boolean mAnchorSent = false;
    private boolean mPaused = false;

    public NeteaseAR(Activity activity) {
        mActivity = activity;
    }

    public int IsARSupport() {
        return InsightARSession.iarSupport(mActivity);
    }

    public void StartInsightAR() {
        // A start while a session runs does nothing.
        if (mSession != null)
            return;
        // Dropping the last result makes preRender wait for the new session's first update.
        mResult = null;
        mCameraInfoSent = false;
        mAnchorSent = false;
        mSession = new InsightARSession();
        mSession.registerInsightARListener(this);
        mSession.iarInit(mActivity, InsightAR.GetConfigPath());
    }

    public void StopInsightAR() {
        if (mSession != null) {
            mSession.iarStop();
            // Nulled so that a later start creates a fresh session.
            mSession = null;
        }
    }

    public void ResetInsightAR() {
        if (mSession != null) {
            // Allows another centre hit after the reset.
            mAnchorSent = false;
            mSession.iarReset(InsightAR.GetConfigPath());
        }
    }

    /**
     * The session gives up the camera and sensors while the game is in the background, and
     * starts again on resume.
     */
    public void onPause() {
        if (mSession != null) {
            StopInsightAR();
            // Set only when a session was stopped, so onResume restarts only what onPause stopped.
            mPaused = true;
        }
    }

    public void onResume() {
        if (mPaused) {
            mPaused = false;
            StartInsightAR();
        }
    }

    /**
     * Runs once per rendered frame: hands the last update's camera image and pose to native code
     * (the camera's field of view and size first), then, until an anchor is reported, hit tests
     * the screen centre.
     */
    public void preRender() {
        InsightARResult result = mResult;
        // Nothing is sent until there is a session and it has produced a tracking update.
        if (mSession == null || result == null)
            return;
        InsightARCameraBuffer buffer = mSession.iarGetVideoTextureHandles();
        if (buffer == null)
            return;
        if (!mCameraInfoSent) {
            CameraController camera = CameraController.getInstance();
            // Sent once per start, before the first pose.
            InsightAR.InitCameraInfoWithFWH(camera.getFieldOfView(), camera.getPreviewWidth(), camera.getPreviewHeight());
            mCameraInfoSent = true;
        }
        InsightAR.UpdateCameraInfoInsight(buffer.imageData, result.fx, result.fy, result.cx, result.cy,
                result.position[0], result.position[1], result.position[2]);
        if (!mAnchorSent) {
            // 0.5, 0.5 is the screen centre in coordinates that run from 0 to 1.
            InsightARAnchorData hit = mSession.iarGetLastHitTest(0.5f, 0.5f);
            // onAnchorAdded sets mAnchorSent, so hit testing stops after the first hit.
            if (hit != null)
                onAnchorAdded(hit);
        }
    }

    @Override
    public void onARError(int errorCode, String errorContent) {
        Log.e(TAG, "AR error " + errorCode + ": " + errorContent);
    }

    @Override
    public void onTracking(InsightARResult result) {
        mResult = result;
    }

    @Override
    public void onAnchorAdded(InsightARAnchorData anchor) {
        mAnchorSent = true;
        InsightAR.AnchorAdded(anchor.position[0], anchor.position[1], anchor.position[2]);
    }

    @Override
    public void onAnchorUpdated(InsightARAnchorData anchor) {
        InsightAR.AnchorUpdate(anchor.position[0], anchor.position[1], anchor.position[2]);
    }

    @Override
    public void onAnchorRemoved(InsightARAnchorData anchor) {
    }
}
