package com.netease.cc.screen_record.codec.screencapture;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the captured screen on the GL thread: the virtual display renders into the decode surface
 * (a SurfaceTexture), and each updateImage draws its latest frame, then the built-in watermark
 * (bottom right) and the game's watermark (top left), into the current EGL surface, or into an own
 * framebuffer texture in FBO mode. GL objects are made in init, once a context is current.
 */
public class EGLRender {
    private static final int MARGIN = 16;
    private static final float[] SCREEN_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private int mInputWidth;
    private int mInputHeight;
    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mCaptureScreen = true;
    private boolean mToFbo = false;

    private int mScreenTexture = 0;
    private SurfaceTexture mSurfaceTexture;
    private Surface mDecodeSurface;
    private int mFrameBuffer = 0;
    private int mFboTexture = 0;
    private final float[] mTexMatrix = new float[16];
    private CCVProgram mScreenProgram;
    private final CCVImageRender mImageRender = new CCVImageRender();
    private final TextureRender mWaterMarkRender = new TextureRender();

    private final WaterMark mWaterMark = new WaterMark(false);
    private final WaterMark mExternalWaterMark = new WaterMark(true);

    EGLRender(int width, int height) {
        mInputWidth = mOutputWidth = width;
        mInputHeight = mOutputHeight = height;
    }

    public void init(boolean captureScreen, boolean toFbo) {
        mCaptureScreen = captureScreen;
        mToFbo = toFbo;
        mScreenTexture = newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mScreenTexture);
        mSurfaceTexture.setDefaultBufferSize(mInputWidth, mInputHeight);
        mDecodeSurface = new Surface(mSurfaceTexture);
        mScreenProgram = new CCVProgram(true);
        mWaterMarkRender.init();
        if (toFbo) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            mFrameBuffer = ids[0];
            mFboTexture = newTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFboTexture, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public Surface getDecodeSurface() {
        return mDecodeSurface;
    }

    public void onInputSizeChange(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public void onOutputSizeChange(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        mWaterMarkRender.setOutputSize(width, height);
        if (mFboTexture != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /** Draws the display's latest frame and the watermarks. */
    public void updateImage() {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        if (mToFbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        }
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mCaptureScreen) {
            mImageRender.RenderWaterMark(mScreenTexture, mTexMatrix, mScreenProgram,
                    buffer(TextureRotationUtil.CUBE), buffer(SCREEN_TEXTURE));
        }
        mWaterMark.draw();
        mExternalWaterMark.draw();
        if (mToFbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public int getTextureId() {
        return mToFbo ? mFboTexture : mScreenTexture;
    }

    public void setWaterMarkBitmap(Bitmap bitmap, int width) {
        mWaterMark.set(bitmap, width);
    }

    public void setExternalWaterMarkBitmap(Bitmap bitmap, int width) {
        mExternalWaterMark.set(bitmap, width);
    }

    /** Frees the GL objects, which belong to the context that ends with the recording. */
    public void resetOpenGLData() {
        mWaterMarkRender.resetOpenGlData();
        mWaterMark.reset();
        mExternalWaterMark.reset();
        if (mScreenProgram != null) {
            mScreenProgram.Reset();
        }
        mImageRender.Reset();
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mSurfaceTexture.release();
            mDecodeSurface = null;
            mSurfaceTexture = null;
        }
        GLES20.glDeleteTextures(2, new int[]{mScreenTexture, mFboTexture}, 0);
        mScreenTexture = mFboTexture = 0;
        if (mFrameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer}, 0);
            mFrameBuffer = 0;
        }
    }

    public void release() {
        resetOpenGLData();
    }

    private static int newTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A bitmap drawn at a corner, width pixels wide, its texture uploaded on first draw. */
    private class WaterMark {
        private final boolean mTopLeft;
        private Bitmap mBitmap;
        private int mWidth;
        private int mTexture = 0;

        WaterMark(boolean topLeft) {
            mTopLeft = topLeft;
        }

        void set(Bitmap bitmap, int width) {
            reset();
            mBitmap = bitmap;
            mWidth = width;
        }

        void draw() {
            if (mBitmap == null || mWidth <= 0) {
                return;
            }
            if (mTexture == 0) {
                mTexture = newTexture(GLES20.GL_TEXTURE_2D);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            }
            int height = mWidth * mBitmap.getHeight() / mBitmap.getWidth();
            int left = mTopLeft ? MARGIN : mOutputWidth - MARGIN - mWidth;
            int bottom = mTopLeft ? mOutputHeight - MARGIN - height : MARGIN;
            float x0 = -1f + 2f * left / mOutputWidth;
            float x1 = -1f + 2f * (left + mWidth) / mOutputWidth;
            float y0 = -1f + 2f * bottom / mOutputHeight;
            float y1 = -1f + 2f * (bottom + height) / mOutputHeight;
            mWaterMarkRender.renderToTexture(mTexture, buffer(new float[]{x0, y0, x1, y0, x0, y1, x1, y1}),
                    buffer(TextureRotationUtil.TEXTURE_NO_ROTATION));
        }

        void reset() {
            if (mTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
                mTexture = 0;
            }
        }
    }
}
