/*
 * Stand-in for the CC voice engine's JNI result (com.netease.cc.voice, not served by a registry):
 * a return value with an optional JSON result and the caller's context tag.
 */
package com.netease.cc.voice;

public class JNIRetObject {
    public int retVal;
    public String result;
    public int context;

    public JNIRetObject(int retVal, String result, int context) {
        this.retVal = retVal;
        this.result = result;
        this.context = context;
    }
}
