package com.netease.cc.screen_record.codec;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.cc.screen_record.codec.screencapture.ScreenRecorderMgr;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One recording into an MP4 file: the screen, through a ScreenRecorderMgr, into a VideoEncoder;
 * the microphone, with the game voice mixed in, into an AudioEncoder (none when the audio config
 * is null); both muxed once each encoder has given its format.
 */
class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    /** Bytes of 16-bit PCM read from the microphone at most per encoder input buffer. */
    private static final int PCM_BLOCK = 2048;

    interface Callback {
        void onStop(Throwable error);

        void onStart();

        void onRecording(long presentationTimeUs);
    }

    private final VideoEncodeConfig mVideoConfig;
    private final AudioEncodeConfig mAudioConfig;
    private final int mWidth;
    private final int mHeight;
    private final MediaProjection mProjection;
    private final String mPath;
    private Callback mCallback;
    private GameVoiceBuffer mGameVoice;
    private Bitmap mWaterMark;
    private int mWaterMarkWidth;
    private Bitmap mExternalWaterMark;
    private int mExternalWaterMarkWidth;

    private ScreenRecorderMgr mMgr;
    private VideoEncoder mVideoEncoder;
    private AudioEncoder mAudioEncoder;
    private AudioRecord mMic;
    private HandlerThread mAudioThread;
    private Handler mAudioHandler;
    private final byte[] mPcm = new byte[PCM_BLOCK];
    private byte[] mVoiceBlock;
    private int mVoiceOffset;
    private long mStartUs;

    private MediaMuxer mMuxer;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted = false;
    /** Encoders not yet released; the file is finished when none is left. */
    private int mOpenEncoders;
    private volatile boolean mRecording = false;
    /** First error of an encoder, given to onStop. */
    private volatile Throwable mError;

    ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, int width, int height,
                   MediaProjection projection, String path) {
        mVideoConfig = video;
        mAudioConfig = audio;
        mWidth = width;
        mHeight = height;
        mProjection = projection;
        mPath = path;
    }

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    void setGameVoiceBuffer(GameVoiceBuffer buffer) {
        mGameVoice = buffer;
    }

    void setWaterMark(Bitmap bitmap, int width) {
        mWaterMark = bitmap;
        mWaterMarkWidth = width;
    }

    void setExternalWaterMark(Bitmap bitmap, int width) {
        mExternalWaterMark = bitmap;
        mExternalWaterMarkWidth = width;
    }

    boolean isRecording() {
        return mRecording;
    }

    void start() {
        try {
            mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + mPath, e);
            mCallback.onStop(e);
            return;
        }
        mRecording = true;
        mStartUs = System.nanoTime() / 1000;
        mOpenEncoders = mAudioConfig != null ? 2 : 1;
        mVideoEncoder = new VideoEncoder(mVideoConfig) {
            @Override
            public void release() {
                super.release();
                onEncoderReleased();
            }
        };
        mVideoEncoder.setCallback(mEncoderCallback);
        mMgr = new ScreenRecorderMgr(mWidth, mHeight, mVideoConfig.width, mVideoConfig.height,
                mVideoConfig.framerate, 1, mProjection);
        mMgr.setFrameListener(mVideoEncoder);
        if (mWaterMark != null) {
            mMgr.setWaterMarkBitmap(mWaterMark, mWaterMarkWidth);
        }
        if (mExternalWaterMark != null) {
            mMgr.setExternalWaterMarkBitmap(mExternalWaterMark, mExternalWaterMarkWidth);
        }
        mMgr.startLive();
        if (mAudioConfig != null) {
            mAudioThread = new HandlerThread("AudioRecorder");
            mAudioThread.start();
            mAudioHandler = new Handler(mAudioThread.getLooper());
            mAudioHandler.post(new Runnable() {
                @Override
                public void run() {
                    startAudio();
                }
            });
        }
        mCallback.onStart();
    }

    /** Stops both encoders; the file is finished, and onStop called, once both are released. */
    void quit() {
        final ScreenRecorderMgr mgr;
        synchronized (this) {
            mgr = mMgr;
            mMgr = null;
        }
        if (mgr == null) {
            return;
        }
        mgr.release();
        if (mAudioHandler != null) {
            mAudioHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopAudio();
                }
            });
        }
    }

    /** On the audio thread: the microphone (silence when it cannot open) and the audio encoder. */
    private void startAudio() {
        int channelMask = mAudioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(mAudioConfig.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        try {
            mMic = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioConfig.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, PCM_BLOCK) * 2);
            mMic.startRecording();
        } catch (Exception e) {
            Log.w(TAG, "no microphone, recording silence: " + e);
            if (mMic != null) {
                mMic.release();
            }
            mMic = null;
        }
        mAudioEncoder = new AudioEncoder(mAudioConfig);
        mAudioEncoder.setCallback(mEncoderCallback);
        try {
            mAudioEncoder.prepare();
        } catch (Exception e) {
            mEncoderCallback.onError(mAudioEncoder, e);
        }
    }

    private void stopAudio() {
        if (mMic != null) {
            mMic.stop();
            mMic.release();
            mMic = null;
        }
        try {
            mAudioEncoder.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "audio encoder not started: " + e);
        }
        mAudioEncoder.release();
        mAudioThread.quitSafely();
        onEncoderReleased();
    }

    /** Fills an input buffer of the audio encoder with microphone PCM and the game voice. */
    private void feedAudio(int index) {
        ByteBuffer buffer = mAudioEncoder.getInputBuffer(index);
        int length = Math.min(buffer.remaining(), PCM_BLOCK) & ~1;
        int read = length;
        if (mMic != null) {
            read = Math.max(mMic.read(mPcm, 0, length), 0);
        } else {
            Arrays.fill(mPcm, 0, length, (byte) 0);
        }
        if (mGameVoice != null) {
            mixGameVoice(read);
        }
        buffer.put(mPcm, 0, read);
        mAudioEncoder.queueInputBuffer(index, read, System.nanoTime() / 1000 - mStartUs);
    }

    /** Adds the game voice's 16-bit samples to the first length bytes of mPcm, clipped. */
    private void mixGameVoice(int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            if (mVoiceBlock == null || mVoiceOffset >= mVoiceBlock.length) {
                synchronized (mGameVoice) {
                    if (!mGameVoice.canReadData()) {
                        return;
                    }
                    mVoiceBlock = mGameVoice.getGameVoiceBufferData();
                }
                mVoiceOffset = 0;
            }
            int mic = (short) ((mPcm[i] & 0xff) | (mPcm[i + 1] << 8));
            int voice = (short) ((mVoiceBlock[mVoiceOffset] & 0xff) | (mVoiceBlock[mVoiceOffset + 1] << 8));
            int mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mic + voice));
            mPcm[i] = (byte) mixed;
            mPcm[i + 1] = (byte) (mixed >> 8);
            mVoiceOffset += 2;
        }
    }

    private synchronized void addTrack(BaseEncoder encoder, MediaFormat format) {
        if (encoder == mVideoEncoder) {
            mVideoTrack = mMuxer.addTrack(format);
        } else {
            mAudioTrack = mMuxer.addTrack(format);
        }
        if (mVideoTrack >= 0 && (mAudioConfig == null || mAudioTrack >= 0)) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    /** Samples that come before the muxer starts are dropped. */
    private void writeSample(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
        boolean video = encoder == mVideoEncoder;
        synchronized (this) {
            if (mMuxerStarted && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, encoder.getOutputBuffer(index), info);
            }
        }
        encoder.releaseOutputBuffer(index);
        if (video) {
            mCallback.onRecording(info.presentationTimeUs);
        }
    }

    private void onEncoderReleased() {
        synchronized (this) {
            if (--mOpenEncoders > 0) {
                return;
            }
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
            mRecording = false;
        }
        mCallback.onStop(mError);
    }

    private final BaseEncoder.Callback mEncoderCallback = new BaseEncoder.Callback() {
        @Override
        void onInputBufferAvailable(BaseEncoder encoder, int index) {
            if (encoder == mAudioEncoder) {
                feedAudio(index);
            }
        }

        @Override
        void onOutputFormatChanged(BaseEncoder encoder, MediaFormat format) {
            addTrack(encoder, format);
        }

        @Override
        void onOutputBufferAvailable(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
            writeSample(encoder, index, info);
        }

        @Override
        public void onError(Encoder encoder, Exception exception) {
            Log.e(TAG, "encoder error", exception);
            if (mError == null) {
                mError = exception;
            }
            quit();
        }
    };
}
