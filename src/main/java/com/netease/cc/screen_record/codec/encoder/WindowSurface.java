package com.netease.cc.screen_record.codec.encoder;

import android.opengl.EGLSurface;
import android.view.Surface;

/** An EGL window surface on an Android Surface (a video encoder's input), drawn with an EglCore. */
public class WindowSurface {
    private final EglCore mEglCore;
    private final boolean mReleaseSurface;
    private Surface mSurface;
    private EGLSurface mEGLSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        mEglCore = eglCore;
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        // The EGL surface is made here, so eglCore must stay alive until release, which frees the
        // surface through it.
        mEGLSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    /**
     * nsecs is the frame's timestamp in nanoseconds; it has to be set before swapBuffers so the
     * encoder gets it with that frame.
     */
    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = null;
        // The Surface is released only when this object was told it owns it.
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
    }
}
