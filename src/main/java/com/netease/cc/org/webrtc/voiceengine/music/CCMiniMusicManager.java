/*
 * Keeps one shared CCMiniMusicPlayer behind a process-wide singleton and passes play, pause,
 * resume, stop, volume and query calls straight to it. The player's callbacks are logged and then
 * sent on to two optional listeners. A MusicDataHandler receives the decoded bytes, the stream
 * format and volume changes. A CCMiniMusicStateListener receives start, end-of-file and error
 * events. Each listener has a single slot, so registering a new one replaces the old one. After
 * release, the next getMusicManager call builds a new manager with a new player.
 */
package com.netease.cc.org.webrtc.voiceengine.music;

import android.content.Context;
import android.util.Log;

public class CCMiniMusicManager {


    private static CCMiniMusicManager _instance= null;

    /**
     * The synchronized method and the inner block both lock CCMiniMusicManager.class. The context
     * is only used when the instance is first created, so later callers get the existing manager
     * whatever context they pass.
     */
    public static synchronized CCMiniMusicManager getMusicManager(Context context){

        synchronized(CCMiniMusicManager.class){
            if(_instance == null){
                _instance = new CCMiniMusicManager(context);
            }
        }

        return _instance;
    }

    /**
     * The static reference is cleared before the player is released, so a later getMusicManager
     * creates a fresh player. Calls made afterwards on this old instance still reach the released
     * player.
     */
    public void release(){
        synchronized(CCMiniMusicManager.class){
            _instance = null ;
        }
        mPlayer.release();
    }

    /**
     * The listener fields are read from the player callbacks without locking. A listener set to
     * null is simply skipped.
     */
    private CCMiniMusicStateListener mStateListener  = null ;
    private MusicDataHandler mDataHandler = null ;
    private CCMiniMusicPlayer mPlayer;
    private CCMiniMusicManager(Context context){

       mPlayer = new CCMiniMusicPlayer(context,new CCMiniMusicPlayer.AudioListener() {
           @Override
           public void onMusicStart(int channels,int sampleRate) {
               Log.i("[CCMiniMusicPlayer]", "onMusicStart "+channels+" "+sampleRate);
               if(mDataHandler!= null){
                   mDataHandler.onMusicStart(channels,sampleRate);
               }
               if(mStateListener!= null){
                   mStateListener.onMusicStart();
               }
           }
           @Override
           public void onStateChange(int state){
               Log.i("[CCMiniMusicPlayer]","onStateChange "+state);
           }
           @Override
           public void onPlayEnd(String musicFile){
               Log.i("[CCMiniMusicPlayer]","onPlayEnd "+musicFile);
               if(mStateListener!= null){
                   mStateListener.onPlayEnd(musicFile);
               }
           }

           @Override
           public void onError(int err){
               Log.i("[CCMiniMusicPlayer]","onError "+err);
               if(mStateListener!= null){
                   mStateListener.onError(err);
               }
           }

           @Override
           public void onVolumeChange(float vol){
               if(mDataHandler!= null){
                   mDataHandler.onVolumeChange(vol);
               }
           }

           //这里暂时用原始数据
           @Override
           public void onAudioData(byte[] decodeData,int sampleResult){
              if(mDataHandler!=null){
                  mDataHandler.onMusicData(decodeData,sampleResult);
              }
           }

       });
    }

    public void play(String music){
        mPlayer.play(music);
    }

    public void stop(){
        mPlayer.stop();
    }

    public void pause(){
        mPlayer.pause();
    }


    public void resume(){
        mPlayer.resume();
    }

    public long getMusicTsMs(){
        return mPlayer.getMusicTsMs();
    }

    public void setVolume(float volume){
        mPlayer.setVolume(volume);
    }

    public long getMusicDurationUs(){
        return mPlayer.getMusicDurationUs();
    }

    public int getSampleRate()
    {
        return mPlayer.getSampleRate();
    }

    public int getChannels()
    {
        return mPlayer.getChannels();
    }

    public float getMusicVolume(){return mPlayer.getMusicVolume();}

    /**
     * Receives the player's audio output: the data chunks, the channel count and sample rate at
     * start, and volume changes.
     */
    public interface MusicDataHandler{
        void onMusicData(byte[] pcmData,int length);
        void onMusicStart(int nChannel,int nSamplerate);
        void onVolumeChange(float volume);
    }
    public void setStateListener(CCMiniMusicStateListener listener){

        mStateListener  = listener ;
    }
    public void registerMusicDataHandler(MusicDataHandler dataHandler){
        mDataHandler  = dataHandler;
    }
    /**
     * Clears the slot only if this exact instance is registered, so unregistering an old handler
     * cannot remove a newer one.
     */
    public void unregisterMusicDataHandler(MusicDataHandler dataHandler){
        if(mDataHandler ==  dataHandler)mDataHandler =null;
    }

}
