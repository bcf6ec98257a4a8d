package com.netease.cc.screen_record.codec.encoder;

import android.graphics.SurfaceTexture;

/**
 * Takes the frames that ScreenRecorderMgr renders on its GL thread. startEncode(width, height,
 * fps, bitrate) makes the listener's own surface current, so the frames are drawn straight into
 * it; the no-argument startEncode is the FBO mode's start, where frames come as textures.
 */
public interface FrameListener {
    void startEncode();

    /**
     * Returns whether the listener could start on its own surface at this size.
     */
    boolean startEncode(int width, int height, int fps, int bitrate);

    void stopEncode();

    void onSurfaceCreated();

    void frameAvailable(int textureId, SurfaceTexture surfaceTexture);

    void release();
}
