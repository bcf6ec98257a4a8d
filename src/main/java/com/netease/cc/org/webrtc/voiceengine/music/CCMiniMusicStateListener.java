/*
 * Receives playback errors, music start and end-of-file notifications from CCMiniMusicManager.
 */
package com.netease.cc.org.webrtc.voiceengine.music;

public interface CCMiniMusicStateListener {

    public void onError(int error);
    public void onMusicStart();
    public void onPlayEnd(String musicFile);
}
