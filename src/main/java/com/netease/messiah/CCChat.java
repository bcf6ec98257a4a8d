/*
 * Bridges native game code to the CCVoiceEngine voice service. The activity calls initialize to
 * publish the singleton and register the native methods. Native code then reaches it through
 * getInstance to start or close the service, send JSON control requests and drain pending JSON
 * results, which come back through OnGetJsonDataCallback. isCCStarted records whether a start
 * succeeded, and it gates ControlMini and the close done by onDestroy. Every engine call catches
 * link and runtime errors and reports -1 instead.
 */
package com.netease.messiah;

import android.app.Activity;
import android.util.Log;

import com.netease.cc.voice.CCVoiceEngine;
import com.netease.cc.voice.JNIRetObject;

public class CCChat {
    /**
     * Static, so the activity is shared by all instances, and the last one constructed wins.
     */
    private static Activity _activity = null;
    public static CCChat instance = null;
    private boolean isCCStarted = false;

    public static native void NativeRegisterClass();

    public static native void OnGetJsonDataCallback(String str, int tag);

    public CCChat(Activity activity) {
        _activity = activity;
    }

    public static CCChat getInstance() {
        Log.d("Messiah CCChat", "getInstance");
        if (instance == null) {
            Log.d("Messiah CCChat", "instance is null");
        }
        return instance;
    }

    public void initialize() {
        instance = this;
        NativeRegisterClass();
    }

    public void onDestroy() {
        if (isCCStarted) {
            CloseCCMini();
        }
    }

    public int StartCCMini(boolean character) {
        int res = -1;
        try {
            res = CCVoiceEngine.StartCCMini(_activity.getApplicationContext(), character);
            // Marks the service started only on a result other than -1; a second successful start
            // leaves the flag as it is.
            if (!(res == -1 || this.isCCStarted)) {
                this.isCCStarted = true;
            }
            Log.d("StartCCMini", String.format("Result: %d", new Object[]{Integer.valueOf(res)}));
        } catch (UnsatisfiedLinkError e) {
            res = -1;
        } catch (Exception e2) {
            res = -1;
        }
        return res;
    }

    public int CloseCCMini() {
        int res = -1;
        try {
            res = CCVoiceEngine.CloseCCMini();
            if (!(res == -1 || !this.isCCStarted)) {
                this.isCCStarted = false;
            }
            Log.d("CloseCCMini", String.format("Result: %d", new Object[]{Integer.valueOf(res)}));
        } catch (UnsatisfiedLinkError e) {
            res = -1;
        } catch (Exception e2) {
            res = -1;
        }
        return res;
    }

    public int ControlMini(String jsonstring, int id) {
        int res = -1;
        if (isCCStarted) {
            try {
                JNIRetObject jnires = CCVoiceEngine.ControlMini(jsonstring, id);
                // A null jnires throws and is caught, leaving -1. A non-empty result is forwarded
                // with its context tag before retVal is returned.
                if (!(jnires.result == null || jnires.result.length() <= 0)) {
                    OnGetJsonDataCallback(jnires.result, jnires.context);
                }
                res = jnires.retVal;
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e2) {
            }
        }
        return res;
    }

    public void GetJsonData() {
        try {
            JNIRetObject jniresultobj = CCVoiceEngine.GetJsonData();
            // Polls until the engine returns null or an empty result, forwarding each result in
            // order.
            while (jniresultobj != null && jniresultobj.result != null && jniresultobj.result.length() > 0) {
                OnGetJsonDataCallback(jniresultobj.result, jniresultobj.context);
                jniresultobj = CCVoiceEngine.GetJsonData();
            }
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e2) {
        }
    }

    public int SetAudioFormat(int format) {
        try {
            return CCVoiceEngine.SetAudioFormatJNI(format);
        } catch (UnsatisfiedLinkError e) {
            return -1;
        } catch (Exception e2) {
            return -1;
        }
    }

    static {
        System.loadLibrary("Game");
    }
}
