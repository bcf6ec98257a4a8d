package com.naver.plug.cafe.ui.streaming.publish.publisher;

import com.naver.plug.cafe.ui.streaming.streamer.StreamerSettings;

/**
 * What the publisher sends: the ingest address and key, the picture height and bit rate, and
 * whether the microphone goes along.
 */
public class PublisherConfigure {
    public final String streamUrl;
    public final String streamKey;
    public final int height;
    public final int bitRate;
    public final boolean audio;

    /**
     * Values are copied once; later changes to the settings do not reach this configuration.
     */
    public PublisherConfigure(StreamerSettings settings) {
        streamUrl = settings.streamUrl;
        streamKey = settings.streamKey;
        // The picture height is the chosen resolution's size.
        height = settings.resolution.size;
        bitRate = settings.resolution.bitRate;
        audio = settings.audioOn;
    }
}
