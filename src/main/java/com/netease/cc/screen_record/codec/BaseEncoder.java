package com.netease.cc.screen_record.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder run in asynchronous mode: its events go to the Callback, on the looper of
 * the thread that created the codec. setCallback must come before the codec is created.
 */
abstract class BaseEncoder implements Encoder {

    /** The codec's events, each with the encoder that raised it. */
    static abstract class Callback implements Encoder.Callback {
        void onInputBufferAvailable(BaseEncoder encoder, int index) {
        }

        void onOutputFormatChanged(BaseEncoder encoder, MediaFormat format) {
        }

        void onOutputBufferAvailable(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
        }

        @Override
        public void onNotifyErrorCode(Encoder encoder, int errorCode) {
        }
    }

    private final String mCodecName;
    protected MediaCodec mEncoder;
    protected Callback mCallback;

    protected final MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            // mCodecCallback is only registered when mCallback was set, so mCallback is not null
            // here.
            mCallback.onInputBufferAvailable(BaseEncoder.this, index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            mCallback.onOutputBufferAvailable(BaseEncoder.this, index, info);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            mCallback.onError(BaseEncoder.this, e);
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            mCallback.onOutputFormatChanged(BaseEncoder.this, format);
        }
    };

    BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    /** Takes a BaseEncoder.Callback. */
    @Override
    public void setCallback(Encoder.Callback callback) {
        // Any other kind of callback throws ClassCastException.
        mCallback = (Callback) callback;
    }

    /** Creates, configures and starts the codec: by its name when one is given, else by type. */
    @Override
    public void prepare() throws IOException {
        MediaFormat format = createMediaFormat();
        // A name picks that exact codec. Otherwise the platform picks an encoder for the format's
        // MIME type.
        mEncoder = mCodecName != null ? MediaCodec.createByCodecName(mCodecName)
                : MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        // Must come before configure for asynchronous mode. With no callback, the codec stays
        // synchronous.
        mEncoder.setCallback(mCallback != null ? mCodecCallback : null);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The hook runs after configure and before start, the window in which MediaCodec allows
        // creating an input surface.
        onEncoderConfigured(mEncoder);
        mEncoder.start();
    }

    protected void onEncoderConfigured(MediaCodec encoder) {
    }

    protected abstract MediaFormat createMediaFormat();

    ByteBuffer getInputBuffer(int index) {
        return mEncoder.getInputBuffer(index);
    }

    ByteBuffer getOutputBuffer(int index) {
        return mEncoder.getOutputBuffer(index);
    }

    void queueInputBuffer(int index, int size, long presentationTimeUs) {
        // Offset 0 and no flags, so this never marks end of stream.
        mEncoder.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
    }

    void releaseOutputBuffer(int index) {
        // false returns the buffer without rendering it to a surface.
        mEncoder.releaseOutputBuffer(index, false);
    }

    @Override
    public void stop() {
        if (mEncoder != null) {
            mEncoder.stop();
        }
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            // Cleared so that a second release does nothing.
            mEncoder = null;
        }
    }
}
