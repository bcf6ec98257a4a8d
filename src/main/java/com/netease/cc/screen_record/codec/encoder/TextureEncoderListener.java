package com.netease.cc.screen_record.codec.encoder;

/**
 * Tells a video encoder when the audio started (System.nanoTime() in milliseconds, 0 when none),
 * so that the video's timestamps run on the audio's clock.
 */
public interface TextureEncoderListener {
    long getAudioStartTime();
}
