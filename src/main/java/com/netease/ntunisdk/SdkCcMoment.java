/*
 * Turns JSON extendFunc requests into screen recording, video editing and game voice calls on one
 * shared CCRecorder, and answers through extendFuncCall by echoing the request JSON with result
 * fields added. init must run first, since it fills the accepted method set and creates the
 * recorder and the worker handler. Recording runs startRecord, then an optional audio permission
 * request, then prepareRecording, then sdkOnActivityResult, then prepareRecordScreen, which sets
 * quality, path and watermark before startRecordScreen. Trim, merge and isRecording are posted to
 * a worker-thread Handler that runs them one at a time. The SdkMgr property
 * MEDIA_PROJECTION_MANAGER_IN_USE is set to 1 by a successful start and to 0 by a successful stop,
 * and a start is refused while it is 1.
 */
package com.netease.ntunisdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.cc.screen_record.codec.IRejectCaptureScreenCallback;
import com.netease.cc.screen_record.codec.IStopRecordCallback;
import com.netease.cc.videoedit.TrimVideo;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(21)
public class SdkCcMoment extends SdkBase implements IStopRecordCallback, IRejectCaptureScreenCallback {

    private static final String TAG = "SdkCcMoment";
    private static final String VER = "20190529";
    private static final String CHANNEL = "cc_moment";

    /**
     * Kept below 65535 by the modulo; within this class it only serves as the base for
     * CODE_REQ_PERMISSION, which is one higher.
     */
    private static final int CODE_REQ_NEW_MANAGER = Math.abs(TAG.hashCode()) % 65535;
    private static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    private static final int CODE_REQ_PERMISSION = CODE_REQ_NEW_MANAGER + 1;

    /**
     * Message.what values for WorkerHandler; each one selects the edit or state method that runs
     * on the worker thread.
     */
    private static final int CODE_TRIM = 1;
    private static final int CODE_MERGE_VIDEOS = 2;
    private static final int CODE_MERGE_VIDEO_AUDIO = 3;
    private static final int CODE_IS_RECORDING = 4;

    private static final String METHOD_START_RECORD = "startRecord";
    private static final String METHOD_STOP_RECORD = "stopRecord";
    private static final String METHOD_TRIM_VIDEO = "trimVideo";
    private static final String METHOD_MERGE_VIDEO = "mergeVideo";
    private static final String METHOD_MERGE_VIDEO_AUDIO = "mergeVideoWithAudio";
    private static final String METHOD_IS_RECORDING = "isRecording";

    private static final String METHOD_INIT_GAME_VOICE = "initGameVoice";
    private static final String METHOD_PUSH_GAME_VOICE_DATA = "pushGameVoiceData";
    private static final String METHOD_ENABLE_DEBUG_VOICE = "enableDebugVoice";

    private TrimVideo mTrimVideo;
    /**
     * Set by startRecord and cleared by every sdkOnActivityResult, so only the first activity
     * result after a start is treated as the screen-capture consent result, whatever its request
     * code.
     */
    private boolean mInPrepareProcess = false;

    /**
     * Filled in init. The contains check in extendFunc is case sensitive, so the equalsIgnoreCase
     * dispatch after it only ever sees the exact method names.
     */
    private static HashSet<String> sMethodSet = new HashSet<String>();

    /**
     * Holds the last accepted request. Most async replies are built by mutating and echoing it, so a
     * newer call overwrites the fields of a pending one.
     */
    private JSONObject mMomentJsonObj;
    private CCRecorder mRecorder;
    private Handler mWorkerHandler;
    /**
     * The edit or state request being handled, set and read only on the worker thread.
     */
    private JSONObject mWorkerJsonObj;

    public SdkCcMoment(Context ctx) {
        super(ctx);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.d(TAG, "init...");

        sMethodSet.add(METHOD_START_RECORD);
        sMethodSet.add(METHOD_STOP_RECORD);
        sMethodSet.add(METHOD_TRIM_VIDEO);
        sMethodSet.add(METHOD_MERGE_VIDEO);
        sMethodSet.add(METHOD_MERGE_VIDEO_AUDIO);
        sMethodSet.add(METHOD_IS_RECORDING);
        sMethodSet.add(METHOD_INIT_GAME_VOICE);
        sMethodSet.add(METHOD_PUSH_GAME_VOICE_DATA);
        sMethodSet.add(METHOD_ENABLE_DEBUG_VOICE);

        // 设备不支持时返回null。
        mRecorder = CCRecorder.SharedCCRecorder();
        if (mRecorder != null) {
            mRecorder.SetStopRecordCallBack(this);
            mRecorder.SetRejectCaptureScreenCallback(this);
        }else{
            UniSdkUtils.w(TAG, "your devices is not support cc moment");
        }

        // Edit jobs run on the shared worker thread's looper, so a long trim or merge does not
        // block the caller, and queued jobs run in order.
        mWorkerHandler = new WorkerHandler(HandlerThreadUtil.getWorkerThread().getLooper(), this);

        if(initListner != null) {
            initListner.finishInit(0);
        }
    }

    @Override
    public void login() {
        // Login needs no account step: it stores fixed UIN and SESSION strings, sets LOGIN_STAT to
        // 1 and reports success with code 0.
        setPropStr("UIN", "SdkCcMomentUid");
        setPropStr("SESSION", "SdkCcMomentSession");
        setPropInt("LOGIN_STAT", 1);

        loginDone(0);
    }

    @Override
    public String getLoginSession() {
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }


    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        UniSdkUtils.d(TAG, "sdkOnActivityResult..." + requestCode + "/" + resultCode);
        // prepare result.
        {
            // Both a recorder and a pending startRecord are required; the flag is cleared
            // afterwards either way, so a later unrelated result cannot resume a stale prepare.
            if ((mRecorder != null) && mInPrepareProcess) {
                prepareRecordScreen(requestCode, resultCode, data);
            }

            mInPrepareProcess = false;
        }
    }

    @Override
    public void extendFunc(String json){
        UniSdkUtils.i(TAG, "extendFunc: " + json);

        // Requests on devices below API 21 are dropped silently with no reply, before the JSON is
        // parsed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            UniSdkUtils.w(TAG, "only support devices in android 5 or above");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);

            String method = jsonObj.optString("methodId");
            if (!sMethodSet.contains(method)) {
                return;
            }

            if (mRecorder == null) {
                UniSdkUtils.e(TAG, "null recorder.");
                return;
            }

            // Every accepted method replaces this field, including edit requests. A trim sent
            // during recording therefore becomes the object that stopRecord and
            // notifyStopRecording later write to and echo.
            mMomentJsonObj = jsonObj;
            boolean mute = mMomentJsonObj.optBoolean("muteAudio", false);
            if (METHOD_START_RECORD.equalsIgnoreCase(method)) {
                // From API 23 the audio permission is requested only when audio is not muted; this
                // call then returns, and sdkOnRequestPermissionsResult resumes the start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 需要检查是否有声音权限。
                    if ((ContextCompat.checkSelfPermission(myCtx, PERMISSION_RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                            && !mute) {
                        ActivityCompat.requestPermissions((Activity) myCtx, new String[]{PERMISSION_RECORD_AUDIO}, CODE_REQ_PERMISSION);
                        return;
                    }
                }
                startRecord();
            } else if (METHOD_STOP_RECORD.equalsIgnoreCase(method)) {
                stopRecord();
            } else if (METHOD_TRIM_VIDEO.equalsIgnoreCase(method)) {
                // Each edit or state request is posted with its own JSON as msg.obj, so the worker
                // does not depend on mMomentJsonObj.
                mWorkerHandler.obtainMessage(CODE_TRIM, jsonObj).sendToTarget();
            } else if (METHOD_MERGE_VIDEO.equalsIgnoreCase(method)) {
                mWorkerHandler.obtainMessage(CODE_MERGE_VIDEOS, jsonObj).sendToTarget();
            } else if (METHOD_MERGE_VIDEO_AUDIO.equalsIgnoreCase(method)) {
                mWorkerHandler.obtainMessage(CODE_MERGE_VIDEO_AUDIO, jsonObj).sendToTarget();
            } else if (METHOD_IS_RECORDING.equalsIgnoreCase(method)) {
                mWorkerHandler.obtainMessage(CODE_IS_RECORDING, jsonObj).sendToTarget();
            } else if (METHOD_INIT_GAME_VOICE.equalsIgnoreCase(method)) {
                // Defaults apply when the keys are absent: the given sample rate, 1 channel and 16
                // bits per sample.
                int rate = jsonObj.optInt("audioSampleRate", 0x0000AC44);
                int channels = jsonObj.optInt("channels", 1);
                int bits = jsonObj.optInt("bitsPerSample", 16);

                int ret = mRecorder.initGameVoice(rate, channels, bits);

                // The recorder's return code is sent back synchronously as "result" on the same
                // request JSON.
                try {
                    jsonObj.putOpt("result", ret);
                    extendFuncCall(jsonObj.toString());
                } catch (Exception e) {
                }
            } else if (METHOD_ENABLE_DEBUG_VOICE.equalsIgnoreCase(method)) {
                // The call is made only when both paths are given; "enable" defaults to true.
                if (jsonObj.has("pushPath") && jsonObj.has("pollPath")) {
                    boolean enable = jsonObj.optBoolean("enable", true);
                    String pushPath = jsonObj.optString("pushPath");
                    String pollPath = jsonObj.optString("pollPath");
                    mRecorder.enableDebugVoice(enable, pushPath, pollPath);
                }
            } else if (METHOD_PUSH_GAME_VOICE_DATA.equalsIgnoreCase(method)) {
                if (jsonObj.has("voiceData") && jsonObj.has("size")) {
                    JSONArray rawArray = jsonObj.optJSONArray("voiceData");
                    // Each JSON int is narrowed to a byte, which keeps its low 8 bits (200 becomes
                    // -56). "size" is passed on as given and is not compared with the array
                    // length.
                    if (rawArray.length() > 0) {
                        byte[] pcm = new byte[rawArray.length()];
                        for (int i = 0, len = pcm.length; i != len; ++i) {
                            pcm[i] = (byte)rawArray.optInt(i);
                        }

                        mRecorder.pushGameVoiceData(pcm, jsonObj.optInt("size"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binary variant. Only pushGameVoiceData is handled: it takes exactly one extra argument, a
     * byte[], and "size" defaults to the array length. mMomentJsonObj is left unchanged.
     */
    @Override
    public void extendFunc(String json, Object...objects){
        UniSdkUtils.i(TAG, "extendFunc: " + json + ", " + objects);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            UniSdkUtils.w(TAG, "only support devices in android 5 or above");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);

            String method = jsonObj.optString("methodId");
            if (!sMethodSet.contains(method)) {
                return;
            }

            if (mRecorder == null) {
                UniSdkUtils.e(TAG, "null recorder.");
                return;
            }

            if (METHOD_PUSH_GAME_VOICE_DATA.equalsIgnoreCase(method)) {
                if (objects != null && objects.length > 0) {
                    if (objects.length == 1) {
                        // byte[]
                        byte[] pcm = (byte[]) objects[0];
                        int size = jsonObj.optInt("size", pcm.length);
                        mRecorder.pushGameVoiceData(pcm, size);
                    } else {
                        // too much params.
                        UniSdkUtils.w(TAG, "call ntExtendFunc(json, byte[])");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes code and result into mMomentJsonObj but sends no reply; the reply comes when the
     * recorder calls notifyStopRecording. Only a zero code clears the in-use flag.
     */
    private void stopRecord() {
        if (mRecorder != null) {
            int code = mRecorder.Stop();
            UniSdkUtils.i(TAG, "stop:" + code);
            if (code == 0) {
                SdkMgr.getInst().setPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0);

                try {
                    mMomentJsonObj.putOpt("code", code);
                    mMomentJsonObj.putOpt("result", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mMomentJsonObj.putOpt("code", code);
                    mMomentJsonObj.putOpt("result", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * prepareRecording on the activity leads to the sdkOnActivityResult that prepareRecordScreen
     * consumes, so the flag must be set before the call.
     */
    private void startRecord() {
        mInPrepareProcess = true;
        mRecorder.prepareRecording((Activity)myCtx);
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * Sends no reply when mMomentJsonObj is missing, or when the recorder's onActivityResult
     * returns non-zero; only the in-use and start paths reply.
     */
    private void prepareRecordScreen(int requestCode, int resultCode, Intent data) {
        if (mMomentJsonObj == null) {
            UniSdkUtils.e(TAG, "null mMomentJsonObj");
            return;
        }

        try {
            // A second recorder cannot start while the property is 1, so the request is echoed
            // with result false and an error text.
            boolean isManagerInUse = (SdkMgr.getInst().getPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0) == 1);
            if (isManagerInUse) {
                String msg = "media projection is in used.";
                UniSdkUtils.w(TAG, msg);

                mMomentJsonObj.putOpt("result", false);
                mMomentJsonObj.putOpt("error", msg);
                extendFuncCall(mMomentJsonObj.toString());
                return;
            }

            // Quality mapping: 0 gives level 1 and echoes quality 3; 1 with positive width,
            // height, vbr and fps applies custom settings and gives -1; 1 missing any of them
            // gives level 1; other values subtract 2, so 4 gives 2 and -1 gives 1.
            int quantity = mMomentJsonObj.optInt("quality");
            int width = mMomentJsonObj.optInt("width");
            int height = mMomentJsonObj.optInt("height");
            int fps = mMomentJsonObj.optInt("fps");
            int vbr = mMomentJsonObj.optInt("vbr");
            boolean mute = mMomentJsonObj.optBoolean("muteAudio", false);

            String path = mMomentJsonObj.optString("fileOutput");
            if (TextUtils.isEmpty(path)) {
                path = mMomentJsonObj.optString("path"); // 兼容老版本。
            }

            if (0 == quantity) {
                UniSdkUtils.w(TAG, "quality not set...");
                quantity = 1;
                mMomentJsonObj.putOpt("quality", quantity + 2);
            } else if (1 == quantity) {
                UniSdkUtils.i(TAG, "customer params");

                if ((width > 0) && (height > 0) && (vbr > 0) && (fps > 0)) {
                    mRecorder.setWdith(width);
                    mRecorder.setHeight(height);
                    // 不大于2000时按kbps处理。
                    if (vbr <= 2000) {
                        // Example: vbr 1500 becomes 1,500,000; vbr 4,000,000 is used as is.
                        mRecorder.setBitrate(vbr * 1000);
                    } else {
                        mRecorder.setBitrate(vbr);
                    }
                    mRecorder.setFps(fps);

                    quantity = -1;
                } else {
                    UniSdkUtils.w(TAG, "customer params but no params set...");
                    quantity = 1;
                }
            } else {
                quantity = quantity - 2;
                if (quantity < 0) {
                    quantity = 1;
                }
            }

            if (TextUtils.isEmpty(path)) {
                UniSdkUtils.w(TAG, "path not set...");
                // The default file is named by the current epoch millis plus .mp4 in the app's
                // external files dir, and it is written back so the reply tells the caller the
                // path.
                path = new File(myCtx.getExternalFilesDir(null), System.currentTimeMillis() + ".mp4").getPath();
                mMomentJsonObj.putOpt("fileOutput", path);
            }

            // Watermark is off unless rec_ext names an image. A present waterImageInAssets key
            // selects the asset branch even when its value is empty and waterImage is set;
            // otherwise the whole rec_ext JSON goes to the recorder.
            if (mMomentJsonObj.has("rec_ext")) {
                try {
                    JSONObject recExt = mMomentJsonObj.optJSONObject("rec_ext");
                    if ( TextUtils.isEmpty(recExt.optString("waterImageInAssets"))
                            && TextUtils.isEmpty(recExt.optString("waterImage"))){
                        // 没有设定任何水印。
                        mRecorder.enabeDrawWaterMark(false);
                    }else {
                        // 有水印配置。
                        if (recExt.has("waterImageInAssets")) {
                            // 使用assets文件夹中的文件。
                            Bitmap bitmap = getImageFromAssetsFile(recExt.optString("waterImageInAssets"));
                            if (bitmap != null) {
                                UniSdkUtils.i(TAG, "assets water image loaded");
                                mRecorder.enabeDrawWaterMark(true);
                                // The width defaults to 200 when waterImageWidth is absent.
                                mRecorder.setExternalWaterMarkBitmap(bitmap, recExt.optInt("waterImageWidth", 200));
                            } else {
                                UniSdkUtils.e(TAG, "assets water image not exist or fail to load");
                                mRecorder.setExternalWaterMarkBitmap(null, 0);
                                mRecorder.enabeDrawWaterMark(false);
                            }
                        } else {
                            // 使用rec_ext中的水印配置。
                            mRecorder.setExternalWaterMark(recExt.toString());
                            mRecorder.enabeDrawWaterMark(true);
                        }
                    }
                } catch (Throwable throwable) {
                    // avoid crash.
                    throwable.printStackTrace();
                }
            } else {
                // 不设置水印的效果。
                mRecorder.enabeDrawWaterMark(false);
            }

            // -1 marks custom settings already applied, so no preset level is set over them.
            if (quantity >= 0) {
                mRecorder.setQuanlity(quantity);
            }
            mRecorder.setMoviePath(path);
            mRecorder.enableRecordAudio(!mute);
            // Start is attempted only when the recorder accepts the consent result with return
            // code 0.
            int ret = mRecorder.onActivityResult((Activity) myCtx, requestCode, resultCode, data);
            if (ret == 0) {
                startRecordScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with the recorder's start code, and result is true exactly when that code is 0; only
     * then is the shared in-use flag set to 1.
     */
    private void startRecordScreen() {
        try {
            int code = mRecorder.Start();
            boolean result = (code == 0);

            mMomentJsonObj.putOpt("code", code);
            mMomentJsonObj.putOpt("result", result);
            if (result) {
                SdkMgr.getInst().setPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 1);
            }
            extendFuncCall(mMomentJsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, which the watermark code treats as
     * watermark off.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = myCtx.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    @Override
    public void notifyStopRecording() {
        UniSdkUtils.i(TAG, "notifyStopRecording");
        // Echoes mMomentJsonObj, which holds the code and result written by stopRecord when the
        // stop was requested through extendFunc.
        if (mMomentJsonObj != null) {
            extendFuncCall(mMomentJsonObj.toString());
        }
    }

    @Override
    public void notifyRejectCaptureScreen() {
        // 用户拒绝录屏了。
        String res = "{\"methodId\":\"rejectCaptureScreen\"}";
        // A fixed methodId tells the caller that consent was refused, since there is no request
        // JSON to echo.
        extendFuncCall(res);
    }

    /**
     * Holds the SDK instance weakly, so the long-lived worker looper does not keep it alive; a
     * collected instance drops the message.
     */
    private static class WorkerHandler extends Handler {

        private WeakReference<SdkCcMoment> mRef;

        WorkerHandler(Looper looper, SdkCcMoment inst) {
            super(looper);

            mRef = new WeakReference<>(inst);
        }

        @Override
        public void handleMessage(Message msg) {
            SdkCcMoment inst = mRef.get();
            if (inst == null) {
                UniSdkUtils.e(TAG, "null ref.");
                return;
            }

            // Stored before dispatch because trim, merge, mergeVa and getRecordingState read their
            // parameters from this field.
            inst.mWorkerJsonObj = (JSONObject) msg.obj;
            switch (msg.what) {
                case CODE_TRIM:
                    inst.trim();
                    break;
                case CODE_MERGE_VIDEOS:
                    inst.merge();
                    break;
                case CODE_MERGE_VIDEO_AUDIO:
                    inst.mergeVa();
                    break;
                case CODE_IS_RECORDING:
                    inst.getRecordingState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: start 5000 and end 12000 become 5 and 12 seconds; values 1 to 999 are taken as
     * seconds, and start 3 with end 2 gives end 4.
     */
    private void trim() {
        if (mTrimVideo == null) {
            mTrimVideo = new TrimVideo();
        }

        String input = mWorkerJsonObj.optString("fileInput");
        String output = mWorkerJsonObj.optString("fileOutput");
        int start = mWorkerJsonObj.optInt("start");
        int end = mWorkerJsonObj.optInt("end");
        // 不小于1000时按毫秒处理，转换为秒。
        if (start >= 1000) start = start / 1000;
        if (end >= 1000) end = end / 1000;
        if (end <= start) end = start + 1;

        // result
        int result = -1;
        try {
            // The result stays -1 if trim throws, so the caller still gets a reply.
            result = mTrimVideo.trim(input, output, start, end);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            mWorkerJsonObj.putOpt("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // callback
        extendFuncCall(mWorkerJsonObj.toString());
    }

    /**
     * An absent or empty fileInputs list returns with no reply; a missing input file skips the
     * merge and replies with result false.
     */
    private void merge() {
        if (mTrimVideo == null) {
            mTrimVideo = new TrimVideo();
        }

        JSONArray fileInputs = mWorkerJsonObj.optJSONArray("fileInputs");
        if (fileInputs == null || fileInputs.length() == 0) {
            return;
        }

        ArrayList<String> inputs = new ArrayList<>(fileInputs.length());
        for (int i = 0, len = fileInputs.length(); i != len; ++i) {
            inputs.add(fileInputs.optString(i));
        }
        String output = mWorkerJsonObj.optString("fileOutput");

        boolean result = false;
        boolean fileExist = true;
        for (String input : inputs) {
            if (!new File(input).exists()) {
                fileExist = false;
                break;
            }
        }
        if (fileExist) {
            try {
                result = mTrimVideo.mergeVideoList(inputs, output);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            UniSdkUtils.e(TAG, "input file(s) not exist.");
        }

        // set result
        try {
            mWorkerJsonObj.putOpt("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // callback.
        extendFuncCall(mWorkerJsonObj.toString());
    }


    /**
     * An empty video, audio or output path returns with no reply; missing input files reply with
     * result -1 and msg set.
     */
    private void mergeVa() {
        if (mTrimVideo == null) {
            mTrimVideo = new TrimVideo();
        }

        String videoInput = mWorkerJsonObj.optString("videoInput");
        String audioInput = mWorkerJsonObj.optString("audioInput");
        String fileOutput = mWorkerJsonObj.optString("fileOutput");

        if (TextUtils.isEmpty(videoInput) || TextUtils.isEmpty(audioInput) || TextUtils.isEmpty(fileOutput)) {
            UniSdkUtils.e(TAG, "invalid params.");
            return;
        }

        int result = -1;
        String errorMsg = null;
        if (new File(videoInput).exists() && new File(audioInput).exists()) {
            try {
                result = mTrimVideo.addaudio(videoInput, audioInput, fileOutput);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            errorMsg = "input files not exist";
            UniSdkUtils.e(TAG, errorMsg);
        }

        // set result
        try {
            mWorkerJsonObj.putOpt("result", result);
            mWorkerJsonObj.putOpt("msg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // callback.
        extendFuncCall(mWorkerJsonObj.toString());
    }

    /**
     * The same boolean is written as both result and isRecording; it is false when there is no
     * recorder.
     */
    private void getRecordingState() {
        boolean isRecording = false;
        if (mRecorder != null) {
            isRecording = mRecorder.isRecording();
        }
        UniSdkUtils.i(TAG, "isRecording: " + isRecording);
        try{
            mWorkerJsonObj.putOpt("result", isRecording);
            mWorkerJsonObj.putOpt("isRecording", isRecording);
        } catch (Exception e) {
            e.printStackTrace();
        }
        extendFuncCall(mWorkerJsonObj.toString());
    }

    @Override
    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is checked, not grantResults, so the prepare step follows either
        // answer.
        if (CODE_REQ_PERMISSION == requestCode) {
            startRecord();
        }
    }

}
