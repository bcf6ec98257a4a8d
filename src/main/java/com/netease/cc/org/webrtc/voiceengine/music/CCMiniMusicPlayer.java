package com.netease.cc.org.webrtc.voiceengine.music;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays one music file for the voice room: a PCM WAV file, read on its own thread at the pace it
 * plays, 20 ms at a time. Each block goes to the listener raw; the voice engine mixes it in.
 */
class CCMiniMusicPlayer {
    static final int STATE_STOPPED = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_PAUSED = 2;
    static final int ERROR_OPEN = -1;
    static final int ERROR_FORMAT = -2;

    interface AudioListener {
        void onMusicStart(int channels, int sampleRate);
        void onStateChange(int state);
        void onPlayEnd(String musicFile);
        void onError(int err);
        void onVolumeChange(float vol);
        void onAudioData(byte[] decodeData, int sampleResult);
    }

    private final AudioListener mListener;
    private volatile Thread mThread;
    private volatile boolean mPaused;
    private volatile float mVolume = 1.0f;
    private volatile int mChannels;
    private volatile int mSampleRate;
    private volatile int mBytesPerSecond;
    private volatile long mDataBytes;
    private volatile long mPlayedBytes;

    CCMiniMusicPlayer(Context context, AudioListener listener) {
        mListener = listener;
    }

    synchronized void play(final String music) {
        stop();
        mPaused = false;
        mPlayedBytes = 0;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playFile(music);
            }
        }, "CCMiniMusicPlayer");
        mThread.start();
    }

    synchronized void stop() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
            mListener.onStateChange(STATE_STOPPED);
        }
    }

    synchronized void pause() {
        if (mThread != null && !mPaused) {
            mPaused = true;
            mListener.onStateChange(STATE_PAUSED);
        }
    }

    synchronized void resume() {
        if (mThread != null && mPaused) {
            mPaused = false;
            mListener.onStateChange(STATE_PLAYING);
        }
    }

    void release() {
        stop();
    }

    long getMusicTsMs() {
        return mBytesPerSecond == 0 ? 0 : mPlayedBytes * 1000 / mBytesPerSecond;
    }

    long getMusicDurationUs() {
        return mBytesPerSecond == 0 ? 0 : mDataBytes * 1000000 / mBytesPerSecond;
    }

    void setVolume(float volume) {
        mVolume = volume;
        mListener.onVolumeChange(volume);
    }

    float getMusicVolume() {
        return mVolume;
    }

    int getSampleRate() {
        return mSampleRate;
    }

    int getChannels() {
        return mChannels;
    }

    private void playFile(String music) {
        Thread self = Thread.currentThread();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(music)))) {
            if (!readHeader(in)) {
                ended(self, STATE_STOPPED);
                mListener.onError(ERROR_FORMAT);
                return;
            }
            mListener.onMusicStart(mChannels, mSampleRate);
            mListener.onStateChange(STATE_PLAYING);
            int frame = Math.max(1, mChannels * 2);
            byte[] block = new byte[Math.max(1, mBytesPerSecond / 50 / frame) * frame];
            while (mThread == self) {
                if (mPaused) {
                    Thread.sleep(20);
                    continue;
                }
                int n = in.read(block, 0, (int) Math.min(block.length, mDataBytes - mPlayedBytes));
                if (n <= 0) {
                    if (ended(self, STATE_STOPPED)) {
                        mListener.onPlayEnd(music);
                    }
                    return;
                }
                mPlayedBytes += n;
                mListener.onAudioData(block.clone(), n);
                Thread.sleep(20);
            }
        } catch (IOException e) {
            ended(self, STATE_STOPPED);
            mListener.onError(ERROR_OPEN);
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** Clears the player if this thread is still its current one, and tells so. */
    private synchronized boolean ended(Thread self, int state) {
        if (mThread != self) {
            return false;
        }
        mThread = null;
        mListener.onStateChange(state);
        return true;
    }

    /** Reads a RIFF/WAVE header up to its data chunk; false unless it is 16-bit PCM. */
    private boolean readHeader(DataInputStream in) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
            return false;
        }
        boolean pcm = false;
        while (true) {
            byte[] chunk = new byte[8];
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            int size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (id.equals("data")) {
                mDataBytes = size & 0xffffffffL;
                return pcm;
            }
            byte[] body = new byte[size + (size & 1)];
            in.readFully(body);
            if (id.equals("fmt ") && size >= 16) {
                ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                pcm = fmt.getShort(0) == 1 && fmt.getShort(14) == 16;
                mChannels = fmt.getShort(2);
                mSampleRate = fmt.getInt(4);
                mBytesPerSecond = fmt.getInt(8);
            }
        }
    }
}
