/*
 * Holds one stream's options and state, from the server's authorization limits, through the issued
 * stream key and the created live ids, to the running elapsed time. It is Parcelable so it can be
 * passed between Android components, and the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. PublishFragment adds elapsed time on each timer run and
 * compares the total with the server's active-time threshold.
 */
package com.naver.plug.cafe.ui.streaming.streamer;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.plug.cafe.api.streaming.AuthorizeResponse;
import com.naver.plug.cafe.api.streaming.StreamingKeyResponse;
import com.naver.plug.cafe.util.TimeFormatter;

import java.util.concurrent.TimeUnit;

public class StreamerSettings implements Parcelable {

    public String settingsBlank = "";

    public boolean selfCamera;

    /**
     * Server-given threshold in seconds, used by isActiveTimeReached.
     */
    private int publishActiveTime;

    public boolean audioOn;

    public boolean cameraOn;

    public boolean recording;

    public String streamingId;

    public String streamKey;

    public String streamUrl;

    public String liveId;

    public String linkUrl;

    /**
     * Running total of streamed time in milliseconds, changed only through addElapsedMillis.
     */
    private long elapsedMillis;

    private boolean streaming;

    public VideoResolution resolution;

    public StreamerSettings(AuthorizeResponse authorize) {
        selfCamera = authorize.selfCamera;
        publishActiveTime = authorize.publishActiveTime;

        audioOn = true;
        // The camera defaults to on exactly when the server allows a self camera; audio always
        // starts on and resolution starts at NORMAL.
        cameraOn = selfCamera;
        resolution = VideoResolution.NORMAL;
    }

    void applyStreamingKey(StreamingKeyResponse response) {
        // Filled from the key response before publishing; liveId and linkUrl are set later from
        // the create response.
        streamingId = response.streamingId;
        streamKey = response.streamKey;
        streamUrl = response.streamUrl;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    boolean isActiveTimeReached() {
        // Compares milliseconds with the threshold converted from seconds. For example,
        // publishActiveTime 60 needs elapsedMillis of at least 60000.
        return elapsedMillis >= TimeUnit.SECONDS.toMillis(publishActiveTime);
    }

    void addElapsedMillis(long elapsed) {
        elapsedMillis += elapsed;
    }

    String getElapsedText() {
        // The total is cast to int before formatting.
        return TimeFormatter.formatDuration((int) elapsedMillis);
    }

    protected StreamerSettings(Parcel in) {
        settingsBlank = in.readString();
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        selfCamera = in.readByte() != 0;
        publishActiveTime = in.readInt();
        audioOn = in.readByte() != 0;
        cameraOn = in.readByte() != 0;
        recording = in.readByte() != 0;
        streamingId = in.readString();
        streamKey = in.readString();
        streamUrl = in.readString();
        liveId = in.readString();
        linkUrl = in.readString();
        elapsedMillis = in.readLong();
        streaming = in.readByte() != 0;
        // The enum is written and read as a Serializable value.
        resolution = (VideoResolution) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(settingsBlank);
        dest.writeByte((byte) (selfCamera ? 1 : 0));
        dest.writeInt(publishActiveTime);
        dest.writeByte((byte) (audioOn ? 1 : 0));
        dest.writeByte((byte) (cameraOn ? 1 : 0));
        dest.writeByte((byte) (recording ? 1 : 0));
        dest.writeString(streamingId);
        dest.writeString(streamKey);
        dest.writeString(streamUrl);
        dest.writeString(liveId);
        dest.writeString(linkUrl);
        dest.writeLong(elapsedMillis);
        dest.writeByte((byte) (streaming ? 1 : 0));
        dest.writeSerializable(resolution);
    }

    public static final Creator<StreamerSettings> CREATOR = new Parcelable.Creator<StreamerSettings>() {
        @Override
        public StreamerSettings createFromParcel(Parcel in) {
            return new StreamerSettings(in);
        }

        @Override
        public StreamerSettings[] newArray(int size) {
            return new StreamerSettings[size];
        }
    };

    public enum VideoResolution {
        /**
         * Bit rates work out to 2*1024*1000 = 2,048,000 for HIGH, 1600*1024 = 1,638,400 for NORMAL
         * and 1200*1024 = 1,228,800 for LOW; size matches the number in displayName.
         */
        HIGH("720p", 720, 2 * 1024 * 1000),
        NORMAL("480p", 480, 1600 * 1024),
        LOW("360p", 360, 1200 * 1024);

        final String displayName;

        public final int size;

        public final int bitRate;

        VideoResolution(String displayName, int size, int bitRate) {
            this.displayName = displayName;
            this.size = size;
            this.bitRate = bitRate;
        }

    }

}
