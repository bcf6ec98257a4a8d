/*
 * Encodes frames drawn with OpenGL into H.264 through a MediaCodec that takes its input from a
 * Surface. startEncode(width, height, fps, bitrate) fixes a wall-clock start time, configures and
 * starts the codec, wraps the codec's input Surface in an EGL window surface and makes it current.
 * After that, each frameAvailable call stamps the drawn frame with its elapsed time and swaps it
 * into the codec. release tears down the codec, the Surface and the EGL objects.
 */
package com.netease.cc.screen_record.codec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.netease.cc.screen_record.codec.encoder.EglCore;
import com.netease.cc.screen_record.codec.encoder.FrameListener;
import com.netease.cc.screen_record.codec.encoder.TextureEncoderListener;
import com.netease.cc.screen_record.codec.encoder.WindowSurface;

public class VideoEncoder extends BaseEncoder implements FrameListener {

    private static final String  MIME_TYPE = "video/avc";
    private static final boolean VERBOSE   = false;

    private VideoEncodeConfig   mConfig;
    private EglCore             mEglCore          = null;
    private WindowSurface       mInputWindowSurface = null;
    private Surface             mInputSurface       = null;
    private MediaCodec.BufferInfo mBufferInfo;

    private TextureEncoderListener mEncoderListener = null;
    /**
     * Wall-clock milliseconds that count as time zero for frame timestamps; while it is 0,
     * frameAvailable submits nothing.
     */
    private long mEncoderStartTime = 0L;

    private boolean mbRecording = false;

    VideoEncoder(VideoEncodeConfig config){
        super(config.codecName);
        mConfig = config;
    }

    @Override
    public void startEncode() {}

    @Override
    public void stopEncode() {

    }

    @Override
    public boolean startEncode(int width, int height, int fps, int bitrate) {
        boolean ret = true;
        try {
            mbRecording = true;
            // 1: recordable EGL config
            mEglCore = new EglCore(null, 1);
            setStartTime();
            // Must run before the WindowSurface is built, because it creates mInputSurface, which
            // that constructor wraps.
            initMediaCodec(width, height, fps, bitrate);
            mInputWindowSurface = new WindowSurface(mEglCore, mInputSurface, true);
            makeEncoderSurfaceCurrent();
        } catch (Exception e){
            ret = false;
            mbRecording = false;
            e.printStackTrace();
        }
        return ret;
    }

    private void initMediaCodec(int width, int height, int fps, int bitrate){
        try{
            // An existing codec is kept, so a repeated call does not reconfigure it with new sizes
            // or rates.
            if(mEncoder == null) {
                MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                  MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                // The bitrate argument is taken in kilobits per second: 2000 becomes 2,000,000
                // bit/s.
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate * 1000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
                // Requests a key frame every second.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);

                // MediaCodec needs setCallback before configure to run asynchronously; passing
                // null leaves the codec synchronous.
                mEncoder.setCallback(mCallback != null ? mCodecCallback : null);

                mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec allows this only between configure and start; whatever is drawn into
                // this Surface becomes encoder input.
                mInputSurface = mEncoder.createInputSurface();
                mEncoder.start();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When an audio start time is known, the video start is shifted so both tracks share time
     * zero. Example: now 10,000 ms wall clock, nanoTime 5,000 ms, audio start 4,200 ms gives dif
     * 800 and a start time of 9,200.
     */
    private void setStartTime() {
        long curTime = System.currentTimeMillis();
        long nanoTime = System.nanoTime() / 1000000;
        long audioStartTime = 0;
        if(mEncoderListener != null) {
            audioStartTime = mEncoderListener.getAudioStartTime();
        }
        if (audioStartTime > 0) {
            long dif = nanoTime - audioStartTime;
            mEncoderStartTime = curTime - dif;
        } else {
            mEncoderStartTime = curTime;
        }
    }

    @Override
    public void onSurfaceCreated() {

    }

    public void makeEncoderSurfaceCurrent() {
        mInputWindowSurface.makeCurrent();
    }

    @Override
    protected void onEncoderConfigured(MediaCodec encoder) {

    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }

    @Override
    public void frameAvailable(int textureId, SurfaceTexture surfaceTexture) {
        // Frames that arrive before startEncode has set the start time and surface are dropped.
        if (mEncoderStartTime > 0 && mInputWindowSurface != null) {
            // elapsed milliseconds converted to nanoseconds
            long curTime = (System.currentTimeMillis() - mEncoderStartTime) * 1000L * 1000L;
            mInputWindowSurface.setPresentationTime(curTime);
            // Hands the drawn frame, with the timestamp just set, to the codec's input Surface.
            mInputWindowSurface.swapBuffers();
        }
    }

    @Override
    public void release() {
        try {
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
            if (mInputWindowSurface != null) {
                mInputWindowSurface.release();
                mInputWindowSurface = null;
            }
            Log.d("VideoEncoder", "=============release video encoder==============");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
