/*
 * Runs Android screen recording through MediaProjection. prepareRecording opens the system consent
 * screen. onActivityResult turns the result into a ScreenRecorder built from the current video
 * settings, an optional audio config, watermarks and the optional game-voice buffer. Start and
 * Stop then run and end that recorder. Settings, enableRecordAudio, setMoviePath and initGameVoice
 * must be called before the consent result arrives, because onActivityResult reads them once. The
 * static GameVoiceBuffer is fed by pushGameVoiceData and handed to the recorder. Stop drops the
 * recorder, so the next recording needs another consent round.
 */
package com.netease.cc.screen_record.codec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.netease.cc.screen_record.codec.screencapture.WaterMarkData;

import org.json.JSONObject;

public class CCRecorder {
    /**
     * Quality levels that setQuanlity maps to an encode size, frame rate and bitrate.
     */
    public static final int CCVIDEO_QUALITY_LOW = 0;
    public static final int CCVIDEO_QUALITY_MEDIUM = 1;
    public static final int CCVIDEO_QUALITY_HIGH = 2;
    public static final int CCVIDEO_QUALITY_SUPER = 3;

    public static final int CCVIDEO_AUDIO_SRC_MIC= 1;

    private static CCRecorder _instance = null;

    private static final String TAG = "CCRecorder";

    private static int VERSION = 10003;

    /**
     * Static, so the game-voice buffer outlives a single recording. pushGameVoiceData writes into
     * it, and the recorder reads from it.
     */
    private static GameVoiceBuffer mGameVoiceBuffer = null;

    /**
     * Returns null below API 21, the first level with MediaProjection. A failed version parse (-1)
     * also returns null. The instance is created lazily without locking.
     */
    public static CCRecorder SharedCCRecorder() {
        if (getAndroidSDKVersion() < 21)
        {
            return  null ;
        }
        else
        {
            if(_instance == null)_instance = new CCRecorder();
            return _instance;
        }
    }

    /**
     * mUseGameVoice is set only when init returns 0, and nothing here resets it. The rate and
     * channel count are stored even on failure but are used only while mUseGameVoice is true.
     * Example: (48000, 2, 16) returns 0, so the AAC track becomes 48000 Hz stereo. (22050, 1, 16)
     * returns -1, so audio stays at 44100 Hz mono unless an earlier call succeeded.
     */
    public int initGameVoice(int audioSampleRate,int audioChannels,int audioBitPerSample)
    {
        if (mGameVoiceBuffer == null)
        {
            mGameVoiceBuffer = new GameVoiceBuffer();
        }

        int ret = mGameVoiceBuffer.init(audioSampleRate, audioChannels,audioBitPerSample);
        if (0 == ret)
        {
            mUseGameVoice = true;
        }

        this.mSampleRate = audioSampleRate;
        this.mChannels = audioChannels;

        return ret;
    }

    /**
     * size goes to the buffer as a byte count. Exceptions are printed and swallowed, including the
     * NullPointerException that follows Stop, because Stop releases the buffer's ring storage.
     */
    public void pushGameVoiceData(byte[] voice_data,int size)
    {
        try
        {
            if (mGameVoiceBuffer != null)
            {
                mGameVoiceBuffer.pushGameVoiceBufferData(voice_data, size);
            }
            else
            {
                Log.d(TAG, "==========game voice buffer null=======");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Has an effect only after initGameVoice has created the buffer.
     */
    public void enableDebugVoice(boolean enable, String push_path,String pull_path)
    {
        if (mGameVoiceBuffer != null)
        {
            mGameVoiceBuffer.enableDebug(enable,push_path,pull_path);
        }
    }


    /**
     * Audio recording is off by default. Watermark drawing is on by default.
     */
    private boolean mEnableRecordAudio = false;
    private boolean mEnableDrawWaterMark = true;

    /**
     * Default encode settings of 1280x720, 25 fps and 2.5 Mbps, used when setQuanlity and the
     * setters are never called.
     */
    private int mWdith =1280;
    private int mHeight = 720;
    private int mFps = 25;
    private int mBitrate = 2500000;



    private IStopRecordCallback mStopRecordCallback = null;
    private IRejectCaptureScreenCallback mRejectCaptureScreenCallback = null;
    private MediaProjection mMediaProjection = null;
    private ScreenRecorder mRecorderInstance = null;

    private Bitmap mWaterMarkBitmap = null;

    /**
     * A width of 0 means onActivityResult takes the bitmap's own pixel width.
     */
    private Bitmap mExternalWaterMarkBitmap = null;
    private int mExternalWaterWidth = 0;

    private byte[] mWaterMarkByteArray = null;


    private boolean mUseGameVoice = false;
    private int mSampleRate = 44100;
    private int mChannels = 1;
    private int mScreenWidth = 0;

    private MediaProjectionManager mMediaProjectionManager;

    private boolean mRecording = false;

    private int mAudioSource  = CCVIDEO_AUDIO_SRC_MIC;
    //视频质量
    private int mQuanlity = CCVIDEO_QUALITY_MEDIUM;

    private String mMoviePath = "";

    private CCRecorder()
    {
       // Only the raw bytes are decoded here. The bitmap is built from them on each
       // onActivityResult.
       mWaterMarkByteArray =  Base64.decode(WaterMarkData.base64WaterMarkString, Base64.DEFAULT);
    }

    public void enableRecordAudio(boolean bEnable)
    {
        mEnableRecordAudio = bEnable;
    }

    public void enabeDrawWaterMark(boolean bEnable)
    {
        mEnableDrawWaterMark = bEnable;
    }


    /**
     * Returns -2 when the user refused, after notifying the reject callback. Returns -1 when there
     * is no projection or no video config, and 0 once the recorder is built. requestCode is not
     * checked. The projection is requested before resultCode is tested.
     */
    public int onActivityResult(Activity activity,int requestCode, int resultCode, Intent data)
    {
        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);

        if (resultCode != Activity.RESULT_OK)
        {
            if (mRejectCaptureScreenCallback !=null)
            {
                mRejectCaptureScreenCallback.notifyRejectCaptureScreen();
            }
            return -2;
        }

        if (mMediaProjection == null)
        {
            Log.e("@@", "media projection is null");
            return -1;
        }

        final VideoEncodeConfig video = createVideoConfig();
        // Audio is included only if enableRecordAudio(true) was called before this point.
        final AudioEncodeConfig audio = mEnableRecordAudio ? createAudioConfig() : null; // audio can be null


        if (video == null) {
            mMediaProjection.stop();
            return -1;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The real display size, including system bars, is passed as the capture size. It is
        // separate from the encode size mWdith by mHeight.
        display.getRealMetrics(metrics);

        final String moviePath =  mMoviePath;

        mRecorderInstance = newRecorder(metrics.widthPixels, metrics.heightPixels,mMediaProjection, video, audio, moviePath);
        //设置游戏语音
        if (mUseGameVoice)
        {
            mRecorderInstance.setGameVoiceBuffer(mGameVoiceBuffer);
        }

        //设置游戏水印
        if (mEnableDrawWaterMark)
        {
            try {

                // The built-in watermark bitmap is decoded again on every successful consent
                // result.
                if (mWaterMarkByteArray!=null && mWaterMarkByteArray.length >0) {
                    mWaterMarkBitmap = BitmapFactory.decodeByteArray(mWaterMarkByteArray,0,mWaterMarkByteArray.length);
                }

                if (mWaterMarkBitmap !=null)
                {
                    int water_mark_width = mWaterMarkBitmap.getWidth();
                    mRecorderInstance.setWaterMark(mWaterMarkBitmap,water_mark_width);
                }

                if (mExternalWaterMarkBitmap !=null)
                {
                    // An external width of 0 falls back to the bitmap's pixel width.
                    if (mExternalWaterWidth ==0)
                    {
                        mExternalWaterWidth = mExternalWaterMarkBitmap.getWidth();
                    }
                    mRecorderInstance.setExternalWaterMark(mExternalWaterMarkBitmap,mExternalWaterWidth);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return 0 ;
    }

    /**
     * Wraps the recorder with a callback. onStop notifies the stop callback whether or not an
     * error occurred. onRecording measures elapsed time from the first timestamp it sees.
     */
    private ScreenRecorder newRecorder(int width, int height, MediaProjection mediaProjection,
                                       VideoEncodeConfig video, AudioEncodeConfig audio, String moviePath) {
        final ScreenRecorder r = new ScreenRecorder(video, audio,
                width, height, mediaProjection, moviePath);
        r.setCallback(new ScreenRecorder.Callback() {
            long startTime = 0;

            @Override
            public void onStop(Throwable error) {
                if (mStopRecordCallback !=null)
                {
                     mStopRecordCallback.notifyStopRecording();
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onRecording(long presentationTimeUs) {
                // Takes the first positive timestamp as the origin. Example: a first value of
                // 5,000,000 µs followed by 7,500,000 µs gives (7,500,000 − 5,000,000) / 1000 =
                // 2,500 ms.
                if (startTime <= 0) {
                    startTime = presentationTimeUs;
                }
                long time = (presentationTimeUs - startTime) / 1000;
            }
        });
        return r;
    }

    public void prepareRecording(Activity activity)
    {
        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();

        // Uses request code 1. The activity must pass its result on to onActivityResult for a
        // recorder to be built.
        activity.startActivityForResult(captureIntent, 1);
    }

    public void SetStopRecordCallBack(IStopRecordCallback stopRecordCallback)
    {
        mStopRecordCallback = stopRecordCallback;
    }

    public void SetRejectCaptureScreenCallback(IRejectCaptureScreenCallback rejectCaptureScreenCallback)
    {
        mRejectCaptureScreenCallback = rejectCaptureScreenCallback;
    }

    /**
     * Returns -1 if onActivityResult has not built a recorder, or if Stop has already dropped it.
     */
    public int Start()
    {
        if (mRecorderInstance!=null)
        {
            mRecorderInstance.start();
            return 0;
        }


        return -1;
    }

    /**
     * The game-voice buffer is released even when no recorder exists. The recorder is then quit
     * and discarded, and Start returns -1 until a new consent result arrives.
     */
    public  int Stop()
    {
        if (mGameVoiceBuffer != null)
        {
            mGameVoiceBuffer.release();
        }


        if (mRecorderInstance !=null)
        {
            mRecorderInstance.quit();
            mRecorderInstance = null;
            return 0;
        }
        return -1;
    }

    public boolean isRecording()
    {
        if (mRecorderInstance ==null)
        {
            return false;
        }

        return mRecorderInstance.isRecording();
    }

    public void setExternalWaterMark(String strJsonWaterMark)
    {
        // An empty string clears the external watermark. Otherwise the JSON must hold
        // "waterImage", a file path, and "waterImageWidth". A parse error or missing key is
        // printed and leaves the previous values in place. The change takes effect at the next
        // onActivityResult.
        if (strJsonWaterMark == "" || strJsonWaterMark.isEmpty())
        {
            mExternalWaterMarkBitmap = null;
            mExternalWaterWidth = 0;
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject(strJsonWaterMark);
                String strWatermarkPath =  jsonObject.getString("waterImage");
                int nWidth  = jsonObject.getInt("waterImageWidth");
                mExternalWaterMarkBitmap = BitmapFactory.decodeFile(strWatermarkPath);
                mExternalWaterWidth = nWidth;

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bitmap or a negative width clears the watermark. A width of 0 is kept and later
     * replaced by the bitmap's width.
     */
    public void setExternalWaterMarkBitmap(Bitmap waterMarkBitmap,int nWidth)
    {
        if (waterMarkBitmap ==null || nWidth<0)
        {
            mExternalWaterMarkBitmap = null;
            mExternalWaterWidth = 0;
            return;
        }


        mExternalWaterMarkBitmap =  waterMarkBitmap;
        mExternalWaterWidth = nWidth;
    }


    /**
     * Parses the Build.VERSION.SDK string and returns -1 if parsing fails.
     */
    public static int getAndroidSDKVersion() {
        int version = -1;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static final String VIDEO_AVC = "video/avc"; // H.264 Advanced Video
    private static final String AUDIO_AAC = "audio/mp4a-latm";

    /**
     * The encoder is named explicitly and not chosen by the platform. Size, bitrate and frame rate
     * come from the current settings; 2 is passed as the key-frame setting.
     */
    private VideoEncodeConfig createVideoConfig() {
        final String codec = "OMX.qcom.video.encoder.avc";
        final String mimeType = VIDEO_AVC;
        final int width = mWdith;
        final int height = mHeight;
        final int bitrate = mBitrate;
        final int framerate = mFps;
        final int iframe = 2;
        return new VideoEncodeConfig(width, height, bitrate,
                framerate, iframe, codec, mimeType, null);
    }

    /**
     * AAC Main profile at 64 kbps, 44100 Hz mono by default. With game voice enabled, it uses the
     * rate and channel count given to initGameVoice so the encoder matches the pushed PCM.
     */
    private AudioEncodeConfig createAudioConfig() {
        final String codec = "OMX.google.aac.encoder";
        final String mimeType = AUDIO_AAC;
        final int bitrate = 64000;
        int samplerate = 44100;
        int channelcount = 1;
        if (mUseGameVoice)
        {
            samplerate = mSampleRate;
            channelcount = mChannels;
        }

        final int aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectMain;
        return new AudioEncodeConfig(codec, mimeType,bitrate, samplerate, channelcount, aacProfile,mUseGameVoice);
    }


    public int getAudioSource() {
        return mAudioSource;
    }

    /**
     * Only stored and returned in this class.
     */
    public void setAudioSource(int mAudioSource) {
        this.mAudioSource = mAudioSource;
    }


    public String getMoviePath() {
        return "";
    }

    /**
     * Read once in onActivityResult, so it must be set before the consent result.
     */
    public void setMoviePath(String mMoviePath) {
        this.mMoviePath = mMoviePath;
    }


    public int getQuanlity() {
        return mQuanlity;
    }

    /**
     * Presets: LOW is 640x360 at 20 fps and 800 kbps. MEDIUM is 720x640 at 20 fps and 1.2 Mbps.
     * HIGH is 960x540 at 25 fps and 1.5 Mbps. SUPER is 1280x720 at 30 fps and 2 Mbps. Any other
     * value is stored, and the size, fps and bitrate stay as they were.
     */
    public void setQuanlity(int quanlity)
    {
        this.mQuanlity = quanlity;
        switch (mQuanlity) {
           case CCVIDEO_QUALITY_LOW:
                this.setWdith(640);
                this.setHeight(360);
                this.setFps(20);
                this.setBitrate(800*1000);
                break;
           case CCVIDEO_QUALITY_MEDIUM:
                this.setWdith(720);
                this.setHeight(640);
                this.setFps(20);
                this.setBitrate(1200*1000);
                break;
            case CCVIDEO_QUALITY_HIGH:
                this.setWdith(960);
                this.setHeight(540);
                this.setFps(25);
                this.setBitrate(1500*1000);
                break;
            case CCVIDEO_QUALITY_SUPER:
                this.setWdith(1280);
                this.setHeight(720);
                this.setFps(30);
                this.setBitrate(2000*1000);
                break;
            default:
                break;
        }
    }


    public int getWdith() {
        return mWdith;
    }

    public void setWdith(int mWdith) {
        this.mWdith = mWdith;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int mFps) {
        this.mFps = mFps;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int mBitrate) {
        this.mBitrate = mBitrate;
    }

    /**
     * Returns the constant VERSION of this recorder class.
     */
    public int getVersion() {
        return VERSION;
    }
}
