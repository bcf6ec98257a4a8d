/*
 * Records microphone audio to a file and plays recorded files back, using one MediaRecorder and
 * one MediaPlayer that are created on first use and then reused. Each has an int state field, and
 * the start methods act only in the PREPARED state, so a prepare call must come first. Each
 * prepare first calls interruptAll, which stops whichever of playback or recording is active. The
 * listener classes reset the recorder on any info or error event, and reset the player on
 * completion or error. initialize() publishes the object as the static instance and calls the
 * native NativeRegisterClass.
 */
package com.netease.messiah;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Record {

    private static final String TAG = "Messiah Record";
    
    private static final int PLAYER_STATE_NONE = 0;
    private static final int PLAYER_STATE_IDLE = 1;
    private static final int PLAYER_STATE_PREPARED = 2;
    private static final int PLAYER_STATE_PLAYING = 3;
    private static final int PLAYER_STATE_RELEASED = 4;
    /**
     * Set to IDLE when the player is created or stopped, PREPARED after preparePlay, PLAYING after
     * startPlay and RELEASED after releasePlayer.
     */
    private int mPlayerState = PLAYER_STATE_NONE;
    
    
    private static final int RECORDER_STATE_NONE = 0;
    private static final int RECORDER_STATE_IDLE = 1;
    private static final int RECORDER_STATE_PREPARED = 2;
    private static final int RECORDER_STATE_RECORDING = 3;
    private static final int RECORDER_STATE_RELEASED = 4;
    /**
     * Set to IDLE when the recorder is created, PREPARED after prepareRecord, RECORDING after
     * startRecord, IDLE again after stopRecord and RELEASED after releaseRecorder.
     */
    private int mRecorderState = RECORDER_STATE_NONE;
    
    private Activity m_activity = null;
    /**
     * Assigned in initialize(), not in the constructor, so getInstance returns null until
     * initialize has run.
     */
    public static Record instance = null;
    
    public Record(Activity mainActivity) {
        m_activity = mainActivity;
    }
    
    public static Record getInstance()
    {
        Log.d(TAG, "getInstance");
        if (instance == null) Log.d(TAG, "instance is null");
        return instance;
    }
    
    public static native void NativeRegisterClass();
    
    public void initialize() 
    {
        instance = this;
        NativeRegisterClass();
    }
    
    /**
     * Returns false if preparation fails; otherwise returns the result of startRecord.
     */
    public boolean startNativeRecording(String path)
    {
        boolean ret = prepareRecord(path);
        if (ret) 
        {
            ret = startRecord();
        }
        return ret;
    }
    
    /**
     * Always returns true, because stopRecord reports no failure.
     */
    public boolean endNativeRecording()
    {
        stopRecord();
        return true;
    }
    
    public boolean isNativeRecording()
    {
        return isRecording();
    }
    
    /**
     * The volume is stored before startPlay, which applies it right after the player starts.
     */
    public boolean playNativeRecording(String path, float volume) 
    {
        boolean ret = preparePlay(path);
        if (ret) 
        {
            setPlayVolume(volume);
            ret = startPlay();
        }
        return ret;
    }
    
    public boolean stopPlayingNativeRecording() 
    {
        stopPlay();
        return true;
    }
    
    /**
     * If playback is active, this stops it and returns without checking recording; otherwise it
     * stops an active recording.
     */
    private void interruptAll()
    {
        if (isPlaying())
        {
            stopPlay();
            return ;
        }
        
        if (isRecording())
        {
            stopRecord();
            return ;
        }
    }
    
    private MediaRecorder mRecorder = null;
    private GameVoiceRecorderListener mRecorderListener = null;
    /**
     * Every info event ends the recording, because the what code is not checked. This includes
     * reaching the 60-second maximum duration set in prepareRecord.
     */
    public static class GameVoiceRecorderListener implements 
            MediaRecorder.OnErrorListener, 
            MediaRecorder.OnInfoListener
    {
        public static final int SUCCESS = 0;
        public static final int ERROR = 1;
        public static final int PAUSE = 2;
        public static final int MAX_FILESIZE = 3;
        public static final int MAX_DURATION = 4;
        public static final int INTERRUPT = 5;
        public static final int UNKNOWN = 6;
        
        private Record mRecorder = null;
        
        GameVoiceRecorderListener(Record recoder)
        {
            mRecorder = recoder;
        }
        
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) 
        {
            Log.e(TAG, "native-recorder: record receive info msg.");
            mRecorder.stopRecord();
        }

        @Override
        public void onError(MediaRecorder mr, int what, int extra) 
        {
            Log.e(TAG, "native-recorder: record receive error msg.");
            mRecorder.stopRecord();
        }
    }
    
    public boolean prepareRecord(String filePath)
    {
        Log.d(TAG, "native-recorder: prepare record.");
        
        interruptAll();
        
        // The recorder and its listener are created once and reused by later calls.
        if (mRecorder == null) 
        {
            mRecorder = new MediaRecorder();

            // null listener 
            if (mRecorderListener == null) 
            {
                mRecorderListener = new GameVoiceRecorderListener(this);
            }

            mRecorder.setOnErrorListener(mRecorderListener);
            mRecorder.setOnInfoListener(mRecorderListener);

            mRecorderState = RECORDER_STATE_IDLE;
        }

        // Resetting returns a reused recorder to its initial state, so it can be configured again
        // after an earlier recording or failure.
        mRecorder.reset();    
        
        boolean ret = true;
        try
        {
            // MediaRecorder needs the source set before the output format, and the format before
            // the file and encoder, with prepare last. The recording is mono AMR-WB at 16 kHz,
            // limited to 60 * 1000 = 60,000 ms.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
            mRecorder.setOutputFile(filePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            mRecorder.setAudioChannels(1);
            mRecorder.setMaxDuration(60 * 1000);
            mRecorder.setAudioSamplingRate(16000);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.prepare();
        }
        catch (Exception e) 
        {
            Log.e(TAG, "native-recorder: prepare record catch Exception");       
            mRecorder.reset();
            ret = false;
            return ret;
        }

        Log.d(TAG, "native-recorder: prepare record success.");
        
        mRecorderState = RECORDER_STATE_PREPARED;
        return ret;
    }
    
    public boolean startRecord()
    {
        boolean ret = false;
        
        if( mRecorderState == RECORDER_STATE_PREPARED ) 
        {
            Log.d(TAG, "native-recorder: start record.");
            
            try
            {
                mRecorder.start();
                // getMaxAmplitude returns the peak since its previous call, so this call starts a
                // fresh window for the first getAmplitude reading.
                mRecorder.getMaxAmplitude();
            }
            catch (Exception e)
            {
                Log.e(TAG, "native-recorder: start record catch Exception");
                mRecorder.reset();
                return ret;
            }
            Log.d(TAG, "native-recorder: start record success.");
            
            mRecorderState = RECORDER_STATE_RECORDING;
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Uses reset rather than release, so the next prepareRecord can reuse the same recorder.
     */
    public void stopRecord()
    {
        Log.d(TAG, "native-recorder: stop recorder.");
        if (mRecorder != null) 
        {
            mRecorder.reset();
        }
        mRecorderState = RECORDER_STATE_IDLE;
    }
    
    /**
     * Sets mRecorder to null, so the next prepareRecord builds a new recorder and listener hookup.
     */
    public void releaseRecorder()
    {
        Log.d(TAG, "native-recorder: release recorder.");
        if (mRecorder != null) 
        {
            mRecorder.release();
            mRecorder = null;
        }
        mRecorderState = RECORDER_STATE_RELEASED;
    }
    
    public boolean isRecording()
    {
        return mRecorderState == RECORDER_STATE_RECORDING && mRecorder != null;
    }
    
    /**
     * Scales the peak amplitude into 0 to 1. For example, 7,500 / 15,000 gives 0.5, and 30,000
     * gives 2.0, which is clamped to 1. Returns 0 when not recording.
     */
    public float getAmplitude()
    {
        float temp = 0;
        
        if (isRecording()) 
        {
            temp = (float)mRecorder.getMaxAmplitude() / 15000;

            if (temp < 0)
            {
                temp = 0;
            } 
            else if (temp > 1)
            {
                temp = 1;
            }
        }
        
        return temp;
    }
    
    private MediaPlayer mPlayer = null;
    private GameVoicePlayerListener mPlayerListener = null;

    /**
     * onError returns true to mark the error as handled, which stops MediaPlayer from also calling
     * the completion listener. onInfo ignores every event.
     */
    public static class GameVoicePlayerListener implements 
            MediaPlayer.OnCompletionListener, 
            MediaPlayer.OnErrorListener, 
            MediaPlayer.OnInfoListener 
    {
        private Record mRecord = null;

        public GameVoicePlayerListener(Record record) 
        {
            mRecord = record;
        }

        @Override
        public void onCompletion(MediaPlayer mp) 
        {
            mRecord.stopPlay();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) 
        {
            mRecord.stopPlay();
            return true;
        }
        
        @Override
        public boolean onInfo(MediaPlayer mr, int what, int extra)
        {
            return true;
        }
    }
    
    public native static void NativePlayRecordingFinishCallback();
    
    public boolean preparePlay(String filePath)
    {
        Log.d(TAG, "native-recorder: prepare play.");
        interruptAll();
        
        // The player and its listener are created once and reused, like the recorder.
        if (mPlayer == null) 
        {
            mPlayer = new MediaPlayer();

            // null listener
            if(mPlayerListener == null) 
            {
                mPlayerListener = new GameVoicePlayerListener(this);
            }

            mPlayer.setOnInfoListener(mPlayerListener);
            mPlayer.setOnErrorListener(mPlayerListener);
            mPlayer.setOnCompletionListener(mPlayerListener);

            mPlayerState = PLAYER_STATE_IDLE;
        }

        mPlayer.reset();
        
        boolean ret = true;
        // The player is given the file's descriptor and the stream is closed after prepare. A
        // missing file returns false through the FileNotFoundException branch; the player was
        // already reset above.
        File file = new File(filePath);
        try 
        {
            FileInputStream fis = new FileInputStream(file);
            mPlayer.setDataSource(fis.getFD());
            mPlayer.prepare();
            fis.close();
        } 
        catch (FileNotFoundException e) 
        {
            Log.e(TAG, "native-recorder: play file not found");
            ret = false;
            return ret;
        }
        catch(Exception e) 
        {
            mPlayer.reset();
            Log.e(TAG, "native-recorder: prepare play voice failed");
            ret = false;
            return ret;
        }
        Log.d(TAG, "native-recorder: prepare play success.");
        
        mPlayerState = PLAYER_STATE_PREPARED;
        return ret;
    }
    
    public boolean startPlay()
    {
        boolean ret = false;
        
        if (mPlayerState == PLAYER_STATE_PREPARED) 
        {
            try 
            {
                mPlayer.start();
                // The same stored volume is applied to both channels right after the player
                // starts.
                mPlayer.setVolume(mPlayVolume, mPlayVolume);
            }
            catch(Exception e) 
            {
                mPlayer.reset();
                Log.e(TAG, "native-recorder: play voice failed");
                return ret;
            }
            Log.d(TAG, "native-recorder: start play success.");
            mPlayerState = PLAYER_STATE_PLAYING;
            ret = true;
        }
        
        return ret;
    }
    
    /**
     * Called by the listener on completion, so isPlaying reports false once a clip ends.
     */
    public void stopPlay()
    {
        if (mPlayer != null) 
        {
            mPlayer.reset();
            mPlayerState = PLAYER_STATE_IDLE;
        }
    }
    
    public void releasePlayer()
    {
        Log.d(TAG, "native-recorder: release player");
        if (mPlayer != null) 
        {
            mPlayer.release();
            mPlayer = null;
            mPlayerState = PLAYER_STATE_RELEASED;
        }
    }
    
    public boolean isPlaying()
    {
        return mPlayerState == PLAYER_STATE_PLAYING  && mPlayer != null && mPlayer.isPlaying();
    }
    
    /**
     * Defaults to full volume, 1, and is kept across later plays until setPlayVolume changes it.
     */
    private float mPlayVolume = 1;
    
    public void setPlayVolume(float valeue) 
    {
        mPlayVolume = valeue;
    }
}
