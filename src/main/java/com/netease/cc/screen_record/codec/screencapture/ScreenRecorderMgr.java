/*
 * Captures the screen through a MediaProjection virtual display that draws into EGLRender's decode
 * surface, and passes each rendered frame's texture id to a FrameListener. Every public method
 * only posts a message to a dedicated "GLThread" HandlerThread, and handleMessage does the real
 * work there, so all GL and display state is touched from that one thread. While live, a
 * self-rescheduling update message pulls one frame per interval and hands it on after the first
 * three frames of each session are skipped. Whether the listener is a VideoEncoder decides how the
 * EGL context and the encoder are started. release() must be the last call.
 */
package com.netease.cc.screen_record.codec.screencapture;

import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.netease.cc.screen_record.codec.VideoEncoder;
import com.netease.cc.screen_record.codec.encoder.FrameListener;

public class ScreenRecorderMgr implements Handler.Callback {
    private static final String TAG = "ScreenRecorderMgr";

    /**
     * Message codes dispatched in handleMessage; they only need to be distinct from each other.
     */
    private final static int MSG_INIT = 500;
    private final static int MSG_START_LIVE = 501;
    private final static int MSG_STOP_LIVE = 502;
    private final static int MSG_UPDATE_SURFACE = 503;
    private final static int MSG_SET_WATERMARK_BITMAP = 504;
    private final static int MSG_SET_EXTERNAL_WATERMARK_BITMAP = 505;
    private final static int MSG_OUT_PUT_SIZE_CHANGE = 506;
    private final static int MSG_INPUT_SIZE_CHANGE = 507;
    private final static int MSG_RELEASE = 520;

    private int init_fps = 0; // 开始编码前已跳过的帧数

    /**
     * Delay in ms between frame pulls; prepare() replaces this default with 1000 / mFps before the
     * loop starts.
     */
    private int mFpsInterval = 66;
    private FrameListener mFrameListener;

    private HandlerThread mThread = null;
    private Handler mHandler = null;
    private EglContextWrapper mEglContext = null;

    private boolean isLive = false;
    private EGLRender eglRender = null;
    private VirtualDisplay virtualDisplay = null;

    private int mInputWidth = 0;
    private int mInputHeight = 0;
    private int mInputDpi = 0;

    private int mFps = 20;
    /**
     * Passed unchanged as the last argument of startEncode on the VideoEncoder path.
     */
    private int mVbr = 2000;
    private boolean mbEnableCaptureScreen = true;

    private MediaProjection mediaProjection = null;
    private int videoWidth;
    private int videoHeight;

    /*
    * 初始化ScreenRecorderMgr，创建线程，准备MediaProjection
    * */
    public ScreenRecorderMgr(int screenWidth, int screenHeight, int videoWidth, int videoHeight, int fps, int dpi, MediaProjection mediaProjection) {
        // Starts the GL thread first, so the handler already exists when setInputSize posts at the
        // end of this constructor.
        this();
        mFps = fps;
        long widthProduct = screenWidth*videoWidth;
        long heightProduct = screenHeight*videoHeight;
        if(screenWidth < screenHeight)
        {
            /*保证screenWidth为长边*/
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        //两者乘积不相等时，保持宽度不变，按屏幕宽高比计算高度，并向下对齐到8的倍数
        if(widthProduct != heightProduct)
        {
            this.videoWidth = videoWidth;
            // Keeps the width and derives the height from the long-edge ratio, e.g. screen
            // 1080x2340 swapped to 2340x1080 with video 720x1280 gives 720*1080/2340 = 332.
            this.videoHeight = this.videoWidth * screenHeight/screenWidth;
            if(this.videoHeight % 8 != 0)
            {
                // Rounds down to a multiple of 8, e.g. 332 becomes 328.
                this.videoHeight = (this.videoHeight/8)*8;
            }
        }
        else
        {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        this.mediaProjection = mediaProjection;
        setInputSize(videoWidth, videoHeight, dpi);
    }

    public void setInputSize(int width, int height, int dpi) {
        // Calls made after doRelease has cleared the handler are silently dropped.
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_INPUT_SIZE_CHANGE, width, height, dpi).sendToTarget();
        }
    }

    public void startLive() {
        mHandler.obtainMessage(MSG_START_LIVE).sendToTarget();
    }

    public void stopLive() {
        mHandler.obtainMessage(MSG_STOP_LIVE).sendToTarget();
    }

    /**
     * 初始化ScreenRecorderMgr，创建线程
     */
    public ScreenRecorderMgr() {
        initThread();
    }

    public void onOutputSizeChange(int videoWidth, int videoHeight) {
        mHandler.obtainMessage(MSG_OUT_PUT_SIZE_CHANGE, videoWidth, videoHeight, null).sendToTarget();
    }
    /*
    * 初始化GL线程
    * */
    private void initThread() {
        if (mThread == null) {
            mThread = new HandlerThread("GLThread");
            mThread.start();
            // The handler is bound to the thread's looper with this object as callback, so every
            // posted message runs in handleMessage on GLThread.
            mHandler = new Handler(mThread.getLooper(), this);
            mHandler.sendEmptyMessage(MSG_INIT);
        }
    }

    /*开启录屏*/
    private boolean startScreenRecorder() {
        // Returns false only if createVirtualDisplay throws; a null projection or an API level
        // below 21 still returns true with no display created.
        boolean ret = true;
        try {
            if (mediaProjection != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The display is video-sized with dpi 1 and renders straight into eglRender's
                    // decode surface; eglRender exists here because MSG_START_LIVE calls
                    // initEglRender first.
                    virtualDisplay = mediaProjection.createVirtualDisplay("screen",
                            videoWidth, videoHeight, 1,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                            eglRender.getDecodeSurface(), null, null);
                }
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    private void initEglRender() {
        if (eglRender == null) {
            eglRender = new EGLRender(videoWidth, videoHeight);
        }
    }

    private void prepare() {
        // For example, 20 fps gives a 50 ms interval; mFps must be nonzero.
        mFpsInterval = 1000 / mFps;
        // On the FBO path this class owns the EGL context, which must be current before
        // eglRender.init issues GL calls.
        if (isRender2FBO()) {
            eglSetup();
        }

        if (eglRender != null) {
            eglRender.init(mbEnableCaptureScreen, isRender2FBO());
            eglRender.onInputSizeChange(videoWidth, videoHeight);
            eglRender.onOutputSizeChange(videoWidth, videoHeight);
        }
    }

    public void setFrameListener(FrameListener frameListener) {
        mFrameListener = frameListener;
    }

    public void release() {
        // The stop goes to the front so it runs before any pending frame or resize messages;
        // release is queued behind everything else.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_STOP_LIVE));
        mHandler.obtainMessage(MSG_RELEASE).sendToTarget();
    }

    private void doRelease() {
        if (mFrameListener != null) {
            mFrameListener.release();
            mFrameListener = null;
        }
        if (mHandler != null) {
            // After this, public methods that dereference mHandler must not be called again.
            mHandler = null;
        }
        if (mThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages already due finish but drops delayed ones, such as a
                // pending frame update.
                mThread.quitSafely();
            } else {
                mThread.quit();
            }
            mThread = null;
        }
        if (eglRender != null) {
            eglRender.release();
            eglRender = null;
        }
        if (mEglContext != null) {
            mEglContext.release();
            mEglContext = null;
        }

        Log.d(TAG, "==========release test================");
    }

    /**
     * Creates EGL renderer context.
     */
    private void eglSetup() {
        if (mEglContext == null) {
            mEglContext = new EglContextWrapper(videoWidth, videoHeight);
            // No shared context is passed; the flag 1 is passed as is.
            mEglContext.eglSetup(null, 1);

            // Create an offscreen surface of the video size and make it current
            mEglContext.createOffscreenSurface(videoWidth, videoHeight);
            mEglContext.makeCurrent();
        }
    }

    private void doStartLive() {
        // isLive is set before either branch, so a failed encoder start can still pass
        // doStopLive's guard and clean up.
        isLive = true;
        if (isRender2FBO()) {
            prepare();
            boolean ret = startScreenRecorder();
            if (ret) {
                if (mFrameListener != null) {
                    mFrameListener.startEncode();
                }
                // Starts the frame loop only after the virtual display was created.
                mHandler.sendEmptyMessage(MSG_UPDATE_SURFACE);
            }
        } else {
            // mFrameListener cannot be null here, because isRender2FBO is false only for a
            // VideoEncoder; the encoder is started before any GL or display setup, so a failure
            // leaves nothing else to undo.
            boolean success = mFrameListener.startEncode(videoWidth, videoHeight, mFps, mVbr);
            if (success) {
                prepare();
                startScreenRecorder();
                mHandler.sendEmptyMessage(MSG_UPDATE_SURFACE);
            } else {
                doStopLive();
            }
        }
    }

    private void doStopLive() {
        // The guard makes a second stop a no-op, e.g. the front-queued stop from release followed
        // by the one in MSG_RELEASE.
        if (isLive) {
            isLive = false;

            if (mFrameListener != null) {
                mFrameListener.stopEncode();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }

            // Each new session skips its first three frames again.
            init_fps = 0;
            // 重置opengl资源
            if (!isRender2FBO()
                    && eglRender != null) {
                eglRender.resetOpenGLData();
            }
        }
    }

    private boolean isRender2FBO() {
        // True for no listener or any listener that is not a VideoEncoder.
        return mFrameListener == null
                || !(mFrameListener instanceof VideoEncoder);
    }

    private boolean isReadyToEncode() {
        // Calls one to three return false and count up; every later call returns true until
        // init_fps is reset.
        if (init_fps >= 3) {
            return true;
        } else {
            init_fps++;
            return false;
        }
    }

    public void setWaterMarkBitmap(Bitmap bitmap, int waterMarkWidth) {
        mHandler.obtainMessage(MSG_SET_WATERMARK_BITMAP, waterMarkWidth, 0, bitmap).sendToTarget();
    }

    public void setExternalWaterMarkBitmap(Bitmap bitmap, int waterMarkWidth) {
        mHandler.obtainMessage(MSG_SET_EXTERNAL_WATERMARK_BITMAP, waterMarkWidth, 0, bitmap).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                initEglRender();
                break;
            case MSG_START_LIVE:
                initEglRender();
                doStartLive();
                break;
            case MSG_STOP_LIVE:
                doStopLive();
                break;
            case MSG_UPDATE_SURFACE:
                if (isLive) {
                    // Rescheduling before drawing keeps the cadence; once isLive is false the
                    // pending message does not reschedule, which ends the loop.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SURFACE, mFpsInterval);
                    eglRender.updateImage();
                    if (mFrameListener != null && isReadyToEncode()) {
                        mFrameListener.frameAvailable(eglRender.getTextureId(), null);
                    }
                }
                break;
            case MSG_SET_WATERMARK_BITMAP:
                if (eglRender != null) {
                    eglRender.setWaterMarkBitmap((Bitmap) msg.obj, msg.arg1);
                }
                break;
            case MSG_SET_EXTERNAL_WATERMARK_BITMAP:
                if (eglRender != null) {
                    eglRender.setExternalWaterMarkBitmap((Bitmap) msg.obj, msg.arg1);
                }
                break;
            case MSG_OUT_PUT_SIZE_CHANGE:
                if (eglRender != null) {
                    eglRender.onOutputSizeChange(msg.arg1, msg.arg2);
                }
                break;
            case MSG_INPUT_SIZE_CHANGE:
                mInputWidth = msg.arg1;
                mInputHeight = msg.arg2;
                // setInputSize boxes the dpi into obj as an Integer.
                mInputDpi = (int) msg.obj;
                if (eglRender != null) {
                    eglRender.onInputSizeChange(videoWidth, videoHeight);
                    // The virtual display is resized only while live and after it was created.
                    if (isLive && virtualDisplay != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            virtualDisplay.resize(mInputWidth, mInputHeight, mInputDpi);
                        }
                    }
                }
                break;
            case MSG_RELEASE:
                if (isLive) {
                    doStopLive();
                }
                doRelease();
                break;
        }
        // Returning false lets Handler's own handleMessage run as well, which does nothing for a
        // plain Handler.
        return false;
    }
}
