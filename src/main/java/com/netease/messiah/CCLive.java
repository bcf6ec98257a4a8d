/*
 * Plays a live stream or a local video into a game texture through IjkMediaPlayer and relays
 * player events to native code. initialize publishes the singleton and registers the natives.
 * StartLive or StartLiveWithLocalVideo then creates the single player, wires the listeners and
 * binds the texture. UpdateFrame copies a new frame when one is ready, and StopLive tears the
 * player down. Player callbacks become OnVbrsUpdate calls or OnNotify strings prefixed with
 * android:. The static updated flag is the handoff between the player's redraw callback and
 * UpdateFrame.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.ZenviVex.ZenviVex;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCLive{
    public static CCLive instance=null;
    /**
     * Set by the player's texture callback and cleared by UpdateFrame, so several redraw requests
     * between two UpdateFrame calls collapse into one texture update.
     */
    public static boolean updated = false;
    /**
     * Loop count handed to the next local-video player; StopLive resets it to 1.
     */
    private int loopCount=1;
    private Activity mActivity = null;
    public IjkMediaPlayer mPlayer = null;

    private IMediaPlayer.OnRequestUpdateTexture mOnRequestRedraw = new IMediaPlayer.OnRequestUpdateTexture()
    {
        @Override
        public void onRequestUpdateTexture(){
            updated = true;
        }
    };
    private IMediaPlayer.onGetVbrListListener mOnGetVideoUrlListener = new IMediaPlayer.onGetVbrListListener()
    {
        @Override
        public void setVbrList(List<String> vbr_list, String hostip) {
            // Joins the vbr entries with ';' and passes the first as the default: ["hd","sd"]
            // gives "hd;sd" and "hd", and an empty list gives two empty strings.
            String vbrString = "";
            String fvbr = "";
            for (int iCur=0; iCur<vbr_list.size(); iCur++) {
                vbrString += vbr_list.get(iCur);
                if (iCur < vbr_list.size() - 1) {
                    vbrString += ";";
                }
                if (iCur == 0) {
                    fvbr = vbr_list.get(0);
                }
            }
            OnVbrsUpdate(vbrString,fvbr);
        }
    };

    private IMediaPlayer.onNotifyIsFreeStreamListener mNotifyIsFreeStreamListener = new IMediaPlayer.onNotifyIsFreeStreamListener()
    {
        @Override
        public void notifyIsFreeStream(int nFreeFlow) {
                // Forwards the free-stream flag as android:netfree:<flag>, for example
                // android:netfree:1.
                OnNotify("android:netfree:"+nFreeFlow);
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener(){
      @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            Log.e("Messiah CCLive", "OnErrorListener : " + framework_err + ":" + impl_err);
            // Sends both codes as android:error:<framework_err>:<impl_err> and returns true to
            // mark the error as handled.
            OnNotify("android:error:"+framework_err+":"+impl_err);
            return true;
        }
    };
    private IMediaPlayer.OnCompletionListener mCompListener = new IMediaPlayer.OnCompletionListener(){
      @Override
        public void onCompletion(IMediaPlayer mediaPlayer) {
            OnNotify("android:finish:1");
        }
    };

    private IMediaPlayer.onReportStatics mReportStaics = new IMediaPlayer.onReportStatics(){
        @Override
        public void reportHttpStatics(String sMsgJson) {
            OnNotify("android:url:"+sMsgJson);
        }
    };

    public static native void NativeRegisterClass();
    public static native void OnVbrsUpdate(String vbrs, String defaultVBR);
    public static native void OnNotify(String msg);

    public CCLive(Activity activity) {
        mActivity = activity;
    }

    public static CCLive getInstance() {
        if (instance == null)
            Log.e("Messiah CCLive", "instance is null");
        return instance;
	}

     public void initialize() {
        instance = this;
        NativeRegisterClass();
	}

    public void onDestroy() {
        StopLive();
    }

    /**
     * True only when the preferred H.264 decoder name is non-null and non-empty; both outcomes log
     * at error level.
     */
    public boolean IsSupportHardDec() {
        String preferH264Decoder = IjkMediaPlayer.getPreferH264Decoder();
        if (preferH264Decoder == null) {
            Log.e("Messiah CCLive", "IsSupportHardDec: null");
            return false;
        } else {
            Log.e("Messiah CCLive", "IsSupportHardDec: " + preferH264Decoder);
            return !preferH264Decoder.equals("");

        }
    }

    /**
     * Returns 1 only when a new player is created and StartPlay is called. It returns 0 when the
     * activity is missing, a player already exists or any step throws. StartPlay's own result is
     * only logged, so 1 does not mean playback began.
     */
    public int StartLive(String url, String ip, String vbr, String streamid, String codecFilePathName, String dipCode, long actorID, int textureId, int bMobileNetwork, boolean bUseHardDec)
    {
        int ret_value = 0;

        if(mActivity == null)
            return ret_value;
        try {
            // An existing player is left untouched, so StopLive must run before a new stream can
            // start.
            if(mPlayer!=null) {
                ret_value = 0;
            }
            else{
                Log.e("Messiah CCLive", "StartLive Begin : "+textureId);
                mPlayer = new IjkMediaPlayer();
                mPlayer.setDevMode(0);
                mPlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
                mPlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
                mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
                mPlayer.setOnErrorListener(mErrorListener);
                mPlayer.setOnCompletionListener(mCompListener);
                mPlayer.setOnReportStatics(mReportStaics);

                if( bUseHardDec){
                    mPlayer.setHardDecodeTexture(textureId); // 硬解码直接给接收视频的texuture id，换句话说，要用OES的texture
                    mPlayer.setMediaCodecEnabled(true);
                    Log.e("Messiah CCLive", "StartLive OES");
                }
                else{
                    mPlayer.setTextureId(textureId); // 软解码给用来预先创建的texutre id，真正接收视频的texture 需要在后面通过updateTexture创建
                    mPlayer.setMediaCodecEnabled(false);
                    Log.e("Messiah CCLive", "StartLive Not OES");
                }
                int res = mPlayer.StartPlay(url, ip, vbr, actorID, streamid, codecFilePathName, dipCode,false);
                Log.e("Messiah CCLive", "StartLive Begin res : "+res);
                ret_value = 1;
            }
        }
        catch (Exception e){
            Log.e("Messiah CCLive", "StartLive Failed");
            ret_value = 0;
        }
        return ret_value;
    }

    /**
     * Same setup as StartLive, but it plays the given url through the one-argument StartPlay with
     * loopCount applied first. It returns 0 without logging when a player already exists.
     */
    public int StartLiveWithLocalVideo(String url, int textureId, boolean hardDecode) {
        int ret_value = 0;
        if (mActivity == null) {
            return 0;
        }
        try {
            if(mPlayer == null) {
                Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin : "+url);
                mPlayer = new IjkMediaPlayer();
                mPlayer.setLoopLocalFileNumber(loopCount);
                mPlayer.setDevMode(0);
                mPlayer.setOnReUpdateTextureListener(mOnRequestRedraw);
                mPlayer.setOnGetVbrListListener(mOnGetVideoUrlListener);
                mPlayer.setNotifyIsFreeStreamListener(mNotifyIsFreeStreamListener);
                mPlayer.setOnErrorListener(mErrorListener);
                mPlayer.setOnCompletionListener(mCompListener);
                mPlayer.setOnReportStatics(mReportStaics);

                if (hardDecode) {
                    mPlayer.setHardDecodeTexture(textureId);
                    mPlayer.setMediaCodecEnabled(true);
                    Log.e("Messiah CCLive", "StartLiveWithLocalVideo OES");
                } else {
                    // 软解码给用来预先创建的texutre id，真正接收视频的texture 需要在后面通过updateTexture创建
                    mPlayer.setTextureId(textureId);
                    mPlayer.setMediaCodecEnabled(false);
                    Log.e("Messiah CCLive", "StartLiveWithLocalVideo Not OES");
                }
                int res = mPlayer.StartPlay(url);
                Log.e("Messiah CCLive", "StartLiveWithLocalVideo Begin res : "+res);
                ret_value = 1;
            }
        } catch (Exception e) {
            Log.e("Messiah CCLive", "StartLiveWithLocalVideo Failed");
            ret_value = 0;
        }
        return ret_value;
    }

    public void UpdateFrame(){
        // Uploads only when the player has signalled a new frame. Clearing the flag before
        // updateTextureContent lets a request that arrives during the upload trigger the next
        // call.
        if (mPlayer!=null && updated) {
            updated = false;
            mPlayer.updateTextureContent();
        }
    }

    public void MuteLive(int isMute){
        if(mPlayer!=null)
        {
            mPlayer.setMuted(isMute);
        }
    }

    /**
     * Stored for players created later and applied at once to a running one.
     */
    public void SetLoopCount(int loopnum){
        loopCount = loopnum;
        if(mPlayer!=null)
        {
            mPlayer.setLoopLocalFileNumber(loopnum);
        }
    }

    /**
     * Resets loopCount before stopping, so a loop count must be set again after each stop. The
     * redraw, vbr, free-stream and error listeners are detached before stop and release.
     */
    public void StopLive(){
        loopCount=1;
        if(mPlayer!=null)
        {
            mPlayer.setOnReUpdateTextureListener(null);
            mPlayer.setOnGetVbrListListener(null);
            mPlayer.setNotifyIsFreeStreamListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
            Log.e("Messiah CCLive", "StopLive");
        }
    }

    /**
     * 0 resumes with start; any other value pauses.
     */
    public void Pause(int isPause){
        if(mPlayer!=null)
        {
            if( isPause == 0){

                mPlayer.start();
            }
            else{
                mPlayer.pause();
            }
        }
    }

    /**
     * Ignored when no player exists; the option is not kept for a later player.
     */
    public void SetAvCodecOption(String key, String value){
        if(mPlayer!=null)
        {
            mPlayer.setAvCodecOption(key, value);
        }
    }

    public void SetFrameDrop(int framedrop){
        if(mPlayer!=null)
        {
            mPlayer.setFrameDrop(framedrop);
        }
    }


    /**
     * Delegates to the ZenviVex shared instance and needs no player.
     */
    public int ControlLiveMsg(String json,int index)
    {
      return  ZenviVex.shareInstance().control(json,index);
    }

    /**
     * Converts the fetched message list to a plain Object array.
     */
    public Object[] FetchMessage()
    {
        return ZenviVex.shareInstance().fetchMessage().toArray();
    }

    static {
        // Loads the Game native library when the class is first initialised, before any native
        // method here can run.
        System.loadLibrary("Game");        
    }
}
