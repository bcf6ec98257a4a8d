/*
 * Wraps an AR Session for an Activity and feeds per-frame camera data and one plane anchor to
 * native code through InsightAR. StartInsightAR checks capability, then startAR creates or
 * reconfigures the session and resumes it. startAR also reads the preview size, which sets the
 * sizes of the Y and UV buffers allocated next. Each preRender call updates the session, copies
 * the frame's YUV bytes into those buffers, passes the view matrix and vertical field of view on,
 * and runs planeDetect. The static counters and mIsCallback let planeDetect report at most one
 * anchor per start.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.standardar.common.Capability;
import com.standardar.common.Pose;
import com.standardar.exceptions.UnavailableApkTooOldException;
import com.standardar.exceptions.UnavailableDeviceNotCompatibleException;
import com.standardar.exceptions.UnavailableSdkTooOldException;
import com.standardar.wrapper.Camera;
import com.standardar.wrapper.Config;
import com.standardar.wrapper.Frame;
import com.standardar.wrapper.HitResult;
import com.standardar.wrapper.Plane;
import com.standardar.wrapper.Session;
import com.standardar.wrapper.Trackable;

import java.util.Collection;

public class OppoAR extends AndroidAR {
    private static final String TAG = "OppoAR";

    private Activity mActivity = null;
    private Session arSession = null;
    private boolean noInit = true;
    private float fov = 0.0f;
    /**
     * Preview size in pixels, overwritten by SetCameraInfo and by startAR from the frame's preview
     * size, so the 128 defaults appear only in the constructor log.
     */
    private int mWidth = 128, mHeight = 128;
    private int mScreenWidth = 128, mScreenHeight = 128;
    /**
     * Byte counts that preRender copies for the Y plane (width times height) and the chroma data
     * after it (half that), set by startAR; e.g. 640x480 gives 307200 and 153600.
     */
    private int mYDataLength;
    private int mUVDataLength;

    /**
     * Consecutive planeDetect calls in which the plane count stayed at sPlanesCount; reset to 0
     * when that count changes and by StartInsightAR.
     */
    public static int sCurrentDetectCount = 0;
    public static int sPlanesCount = 0;
    /**
     * The hit test runs on the 51st planeDetect call after the plane count last changed: calls
     * seeing counts 0 through 49 only increment.
     */
    public static final int MAX_DETECT_COUNT = 50;

    /**
     * Set once an anchor has been reported so planeDetect stops searching; cleared only by
     * StartInsightAR.
     */
    private boolean mIsCallback = false;

    private int mIsSupport = 1;

    /**
     * Background looper whose handler runs checkOmsSupported when it receives MSG_CHECK_SUPPORT.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private final Display mDisplay;

    private byte[] mCacheY;
    private byte[] mCacheUV;

    static {
        System.loadLibrary("Game");
    }

    public OppoAR(Activity activity) {
        mActivity = activity;

        // Screen size is read once here and later used for setDisplayGeometry and for the hit-test
        // point at the screen center.
        WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = manager.getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        mScreenHeight = mDisplay.getHeight();

        mIsSupport = -1;
        Log.d(TAG, "######netease#######InsightAR:" + mWidth + "," + mHeight);

        mHandlerThread = new HandlerThread("OmsCheck thread");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_CHECK_SUPPORT:
                    checkOmsSupported();
                    break;
                default:
                    break;
                }
            }
        };
    }

    private static final int MSG_CHECK_SUPPORT = 1;

    public static String getAppId() {
        return "3602593";
    }

    public void checkOmsSupported() {

        try {
            // A return of 0 is treated as supported; the result is only logged, and any exception
            // is printed rather than thrown.
            boolean support = Capability.checkSupported(mActivity.getPackageName(), getAppId()) == 0;
            Log.d(TAG, "isSupport = " + support);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        StopInsightAR();
    }

    public Activity GetContext() {
        return mActivity;
    }

    public void SetCameraInfo(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Does nothing unless IsARSupport returns 10. The buffers are allocated after startAR because
     * their sizes come from the preview size it reads. The anchor state is then reset so a new
     * plane can be reported.
     */
    public void StartInsightAR() {
        if (IsARSupport() == 10) {
            startAR();

            mCacheY = new byte[mYDataLength];
            mCacheUV = new byte[mUVDataLength];

            InsightAR.InitCameraInfoWithWH(mWidth, mHeight);
            mIsCallback = false;
            sPlanesCount = 0;
            sCurrentDetectCount = 0;
        }
    }

    // 10 = supported, 5 = not supported
    public int IsARSupport() {
        return Capability.isSupportAR(mActivity) ? 10
                : 5;
    }

    public void StopInsightAR() {
        if (arSession != null) {
            noInit = false;
            Log.d(TAG, "######netease#######stopAR");
            arSession.pause();
            arSession = null;
        }
    }

    public void ResetInsightAR() {
        if (arSession != null)
            arSession.resume();
    }

    /**
     * On the first call it creates the Session, returning early with it still null if the AR
     * service APK, the SDK or the device is unsupported. Later calls reuse the session with a
     * fresh Config. In both cases the rotation and screen size are applied, the session is
     * resumed, and one update is run to read the preview size.
     */
    public void startAR() {
        if (arSession == null) {
            try {
                arSession = new Session(mActivity);
            } catch (UnavailableApkTooOldException e) {
                Log.d(TAG, "############netease ar error! Please Install AR Library");
                return;
            } catch (UnavailableSdkTooOldException e) {
                Log.d(TAG, "############netease ar error! Please update this app");
                return;
            } catch (UnavailableDeviceNotCompatibleException e) {
                Log.d(TAG, "############netease ar error! Device does not support AR1");
                return;
            }

            Config config = new Config(arSession);
            arSession.configure(config);

            Log.d(TAG, "############netease ar start!:" + mDisplay.getRotation() + ";" + mScreenWidth + ";" + mScreenHeight);
            arSession.setDisplayGeometry(mDisplay.getRotation(), mScreenWidth, mScreenHeight);
        } else {
            Config config = new Config(arSession);
            arSession.configure(config);
            arSession.setDisplayGeometry(mDisplay.getRotation(), mScreenWidth, mScreenHeight);
        }

        arSession.resume();

        Frame frame  = arSession.update();
        long[] IZE = frame.getPreviewSize();
        Log.d(TAG, "############netease ar start!:" + IZE[0] + ";" + IZE[1]);
        mWidth = (int)IZE[0];
        mHeight = (int)IZE[1];
        mYDataLength = mWidth * mHeight;
        mUVDataLength = mYDataLength / 2;
    }

    public void onResume() {
        Log.d(TAG, "############netease messiah onResume1");
        if (arSession != null) {
            arSession.resume();
            Log.d(TAG, "############netease messiah onResume2");
        }
    }

    public void onPause() {
        if (null != arSession) {
            arSession.pause();
        }
    }

    /**
     * Reports one anchor once planes exist, the camera is tracking and the plane count has been
     * stable long enough. It hit-tests a synthetic touch at the screen center and sends the first
     * plane hit's position to InsightAR.AnchorAdded. Hits whose x or z exceeds 10000 are skipped.
     */
    public void planeDetect(Frame frame, Camera camera) {
        if (!mIsCallback && arSession.hasDetectedPlanes()) {
            if (camera.getTrackingState() != Trackable.TrackingState.TRACKING) {
                Log.d(TAG, "############netease messiah no tracking!");
                return;
            }

            Collection<Plane> planes = arSession.getAllTrackables(Plane.class);
            if (sPlanesCount != planes.size()) {
                sCurrentDetectCount = 0;
                sPlanesCount = planes.size();
                return;
            }

            if (sCurrentDetectCount < MAX_DETECT_COUNT) {
                sCurrentDetectCount++;
                return;
            }

            // Event times are zero; the event only carries the center coordinates into
            // frame.hitTest.
            MotionEvent motionEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                    mScreenWidth / 2, mScreenHeight / 2, 0);

            for (HitResult hit : frame.hitTest(motionEvent)) {
                Trackable trackable = hit.getTrackable();
                if (trackable instanceof Plane) {
                    Pose p = hit.getHitPose();
                    if (p.tx() > 10000 || p.tz() > 10000) {
                        Log.d(TAG, "############netease messiah rubbish planeDetect!!!!!!!!!!!!!!!!!!!!");
                        continue;
                    }

                    Log.d(TAG, "############netease messiah planeDetect:" + p.tx() + ";" + p.ty() + ";" + p.tz());
                    InsightAR.AnchorAdded(p.tx(), p.ty(), p.tz());
                    mIsCallback = true;
                    // If no hit is accepted, mIsCallback stays false and the counter stays at the
                    // limit. The next call with an unchanged plane count goes straight back to the
                    // hit test.
                    break;
                }
            }
        }
    }

    /**
     * Needs startAR to have sized mCacheY and mCacheUV. It copies mYDataLength bytes from the
     * start of the YUV data and mUVDataLength bytes right after the Y part.
     */
    public void preRender() {
        if (arSession != null) {
            Frame frame = arSession.update();

            byte[] t = frame.getYUVImageData();
            Log.d(TAG, "############netease messiah arSession update:" + t.length);
            System.arraycopy(t, 0, mCacheY, 0, mYDataLength);
            System.arraycopy(t, mCacheY.length, mCacheUV, 0, mUVDataLength);
            // Set on each frame so the later hitTest in planeDetect uses polygon persistence mode.
            frame.setHitTestMode(Frame.HitTestMode.AR_HIT_TEST_MODE_POLYGON_PERSISTENCE);

            Camera camera = frame.getCamera();
            float[] viewmtx = new float[16];
            camera.getViewMatrix(viewmtx, 0);
            // Indices 12 to 14 of the column-major 4x4 view matrix hold its translation; here they
            // are only logged.
            String posstr = viewmtx[12] + "," + viewmtx[13]+ ";" +viewmtx[14];
            Log.d(TAG, "############netease messiah:" + posstr + ";" + arSession.getVerticalFov());
            // Passes the upper-left 3x3 part column by column (skipping each fourth element), then
            // the translation.
            InsightAR.UpdateCameraInfoOppo(mCacheY, mCacheUV, arSession.getVerticalFov(),
                    viewmtx[0], viewmtx[1], viewmtx[2],
                    viewmtx[4], viewmtx[5], viewmtx[6],
                    viewmtx[8], viewmtx[9], viewmtx[10],
                    viewmtx[12], viewmtx[13], viewmtx[14]);

            planeDetect(frame, camera);
        }
    }
}
