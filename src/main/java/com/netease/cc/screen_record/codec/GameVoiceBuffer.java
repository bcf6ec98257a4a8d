/*
 * Buffers 16-bit PCM game audio pushed by the game and hands it out in fixed 2048-byte chunks
 * through a RingBuffer. init must succeed before any push or read, because it allocates the ring
 * buffer. release drops the ring buffer, after which canReadData reports false. Every ring buffer
 * access runs under this object's monitor, so pushing and reading may happen on different threads.
 * Optional debug files record the pushed and the pulled bytes.
 */
package com.netease.cc.screen_record.codec;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class GameVoiceBuffer {

    private static final String TAG = "GameVoiceBuffer";

    private static final  int mOutputBufferSize = 2048;
    private RingBuffer ringBuffer_;
    private int mAudioSampleRate;
    private int mOutputSamepleBytes;
    /**
     * A single array is reused for every read. Callers receive the same array each time, and the
     * next read overwrites it.
     */
    private byte[] outBytes ; // 2048 bytes read at once

    private FileOutputStream debug_fo_push = null;
    private FileOutputStream debug_fo_pull = null;
    private boolean enable_debug_ = false;

    public GameVoiceBuffer()
    {
    }


    public  int init(int audioSampleRate,int audioChannels,int audioBitPerSample)
    {
        // Returns -1 for an unsupported rate, -2 for a channel count other than 1 or 2, and -3 for
        // any sample width but 16 bits. Nothing is allocated on failure.
        if (audioSampleRate!=8000 && audioSampleRate!=16000 && audioSampleRate!=32000 && audioSampleRate!=44100 && audioSampleRate!=48000)
        {
            Log.e(TAG,"==============invalid sampleRate======"+audioSampleRate);
            return -1;
        }

        if (audioChannels !=1 && audioChannels!=2)
        {
            Log.e(TAG,"==============invalid channels========");
            return -2;
        }

        if (audioBitPerSample!=16)
        {
            Log.e(TAG,"==============only 16 bits per sample support=========");
            return -3;
        }

        this.mAudioSampleRate = audioSampleRate;
        this.mOutputSamepleBytes = mOutputBufferSize;
        outBytes = new byte[mOutputSamepleBytes];
        // Capacity is rate × channels × 2 bytes per sample × 2 seconds. Example: 44100 Hz stereo
        // gives 44100 × 2 × 2 × 2 = 352,800 bytes.
        this.ringBuffer_ = new RingBuffer(audioSampleRate*audioChannels*2*2); // ring buffer 2 秒

        return 0;
    }

    /**
     * Debug is switched on only if both files open. Passing false changes nothing, and already
     * open streams stay open.
     */
    public void enableDebug(boolean enable,String push_pcm,String poll_pcm)
    {
        if (enable )
        {
            try
            {
                debug_fo_push  = new FileOutputStream(push_pcm);
                debug_fo_pull  = new FileOutputStream(poll_pcm);
                enable_debug_ = true;
            }
            catch (Exception ioEx)
            {
                ioEx.printStackTrace();
                enable_debug_ = false;
            }
        }
    }

    /**
     * The reference is cleared under the lock, so a concurrent canReadData sees null and returns
     * false. The debug streams are closed outside the lock.
     */
    public void release()
    {
        synchronized (this)
        {
            this.ringBuffer_=  null;
        }

        if (enable_debug_)
        {
            try{
                if (debug_fo_pull!=null)
                {
                    debug_fo_pull.close();
                    debug_fo_pull =  null;
                }

                if (debug_fo_push!=null)
                {
                    debug_fo_push.close();
                    debug_fo_push = null;
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

    }

    public boolean canReadData()
    {
        synchronized (this) {
            int can_read = 0;
            if (this.ringBuffer_ != null) {
                can_read = this.ringBuffer_.CanReadSize();
            }

            // True only when at least one full 2048-byte chunk is buffered; false after release.
            return (can_read >= mOutputBufferSize);
        }
    }

    /**
     * input_nb_samples is used as a byte count for both the ring buffer and the debug file. The
     * method returns 0 on every path that completes.
     */
    public int pushGameVoiceBufferData(byte[] audio_buffer_data,int input_nb_samples)
    {
        synchronized (this)
        {
            this.ringBuffer_.WriteBuffer(audio_buffer_data, input_nb_samples);
            if (enable_debug_ && debug_fo_push!=null)
            {
                try {
                    debug_fo_push.write(audio_buffer_data, 0, input_nb_samples);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            return 0;
        }
    }

    public byte[] getGameVoiceBufferData()
    {
        synchronized (this)
        {
            // Fills the whole 2048-byte array, so callers are expected to check canReadData first.
            this.ringBuffer_.ReadBuffer(outBytes, true);
            if (enable_debug_ && debug_fo_pull!=null)
            {
                try {
                    debug_fo_pull.write(outBytes,0,outBytes.length);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return outBytes;
    }
}
