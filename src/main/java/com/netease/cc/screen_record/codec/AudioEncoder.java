/*
 * Connects AudioEncodeConfig to BaseEncoder: the codec name goes to the superclass, and
 * createMediaFormat returns the config's format.
 */
package com.netease.cc.screen_record.codec;

import android.media.MediaFormat;

class AudioEncoder extends BaseEncoder {

    private final AudioEncodeConfig mConfig;

    AudioEncoder(AudioEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }
}
