/*
 * Holds fixed audio encoder settings; toFormat turns them into an audio MediaFormat for
 * AudioEncoder. The codec name is not part of the format; AudioEncoder passes it separately to
 * BaseEncoder.
 */
package com.netease.cc.screen_record.codec;

import android.media.MediaFormat;

import java.util.Objects;

public class AudioEncodeConfig {
    final String codecName;
    final String mimeType;
    final int bitRate;
    final int sampleRate;
    final int channelCount;
    final int profile;
    final boolean bUseGameVoice;

    public AudioEncodeConfig(String codecName, String mimeType,
                             int bitRate, int sampleRate, int channelCount, int profile,boolean bUseGameVoice_) {
        this.codecName = codecName;
        // A null mime type throws NullPointerException here, at construction. The other fields are
        // stored without checks.
        this.mimeType = Objects.requireNonNull(mimeType);
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
        this.bUseGameVoice = bUseGameVoice_;
    }

    /**
     * Sample rate and channel count go into createAudioFormat, then the AAC profile and bit rate
     * are added. The profile key is set whatever mimeType is.
     */
    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{" +
                "codecName='" + codecName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", bitRate=" + bitRate +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", profile=" + profile +
                '}';
    }
}
