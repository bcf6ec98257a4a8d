package com.netease.cc.screen_record.codec.screencapture;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;

import com.netease.cc.screen_record.codec.encoder.EglCore;

/** An own EGL context on an offscreen surface, for the FBO mode, where no encoder surface is current. */
public class EglContextWrapper {
    private EglCore mEglCore;
    private EGLSurface mSurface;

    public EglContextWrapper(int width, int height) {
    }

    public void eglSetup(EGLContext sharedContext, int flags) {
        // A shared context can use the other context's textures; flags are passed to EglCore as
        // given.
        mEglCore = new EglCore(sharedContext, flags);
    }

    public void createOffscreenSurface(int width, int height) {
        // This needs mEglCore, so eglSetup must come first.
        mSurface = mEglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mSurface);
    }

    public void release() {
        if (mSurface != null) {
            // The surface is freed before the EglCore that made it.
            mEglCore.releaseSurface(mSurface);
            mSurface = null;
        }
        mEglCore.release();
    }
}
