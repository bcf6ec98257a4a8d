/*
 * Describes one live stream as decoded from the server, with nested types for per-action
 * permissions and playable qualities. Authority, Authorities and Quality implement Parcelable,
 * Authorities nesting its four Authority objects through writeParcelable and readParcelable. The
 * outer response is not itself Parcelable. The stream state arrives as a raw int and becomes a
 * StreamingStatus through getStreamingStatus.
 */
package com.naver.plug.cafe.api.streaming;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.Collections;
import java.util.List;

@Keep
public class StreamingResponse extends Response {

    /**
     * Error code constant exposed so callers can compare a failed response's code against it.
     */
    public static final int STREAMING_ENDED_ERROR_CODE = 11017;

    @Keep
    public static class Authority implements Parcelable {

        public boolean able;

        public String errorMessage;

        /**
         * Must mirror writeToParcel: the boolean as one byte (nonzero is true), then the message
         * string.
         */
        protected Authority(Parcel in) {
            able = in.readByte() != 0;
            errorMessage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (able ? 1 : 0));
            dest.writeString(errorMessage);
        }

        public static final Creator<Authority> CREATOR = new Creator<Authority>() {
            @Override
            public Authority createFromParcel(Parcel in) {
                return new Authority(in);
            }

            @Override
            public Authority[] newArray(int size) {
                return new Authority[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Keep
    public static class Authorities implements Parcelable {

        public Authority chat;
        public Authority like;
        public Authority report;
        public Authority deletion;

        /**
         * Each readParcelable gets Authority's class loader so it can rebuild the nested object;
         * an entry written as null is read back as null.
         */
        protected Authorities(Parcel in) {
            chat = in.readParcelable(Authority.class.getClassLoader());
            like = in.readParcelable(Authority.class.getClassLoader());
            report = in.readParcelable(Authority.class.getClassLoader());
            deletion = in.readParcelable(Authority.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order chat, like, report, deletion must match the reads in the Parcel
            // constructor, or values land in the wrong fields.
            dest.writeParcelable(chat, flags);
            dest.writeParcelable(like, flags);
            dest.writeParcelable(report, flags);
            dest.writeParcelable(deletion, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Authorities> CREATOR = new Creator<Authorities>() {
            @Override
            public Authorities createFromParcel(Parcel in) {
                return new Authorities(in);
            }

            @Override
            public Authorities[] newArray(int size) {
                return new Authorities[size];
            }
        };
    }

    @Keep
    public static class Quality implements Parcelable {
        public boolean defaultVideo;
        public String qualityId;
        public String title;
        public String url;

        /**
         * Reads defaultVideo as a byte, then the three strings, in the same order writeToParcel
         * writes them.
         */
        protected Quality(Parcel in) {
            defaultVideo = in.readByte() != 0;
            qualityId = in.readString();
            title = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (defaultVideo ? 1 : 0));
            dest.writeString(qualityId);
            dest.writeString(title);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Quality> CREATOR = new Creator<Quality>() {
            @Override
            public Quality createFromParcel(Parcel in) {
                return new Quality(in);
            }

            @Override
            public Quality[] newArray(int size) {
                return new Quality[size];
            }
        };
    }

    public boolean own;
    public String liveId;
    public String linkUrl;
    /**
     * Raw status code; getStreamingStatus turns it into the enum.
     */
    public int streamingStatus;
    public String title;
    public String nickName;

    public String streamerId;
    public String streamerProfileImageUrl;
    public String thumbnailImage;

    public String createDateTime;
    public Authorities authority;
    /**
     * Starts as an immutable empty list instead of null.
     */
    public List<Quality> qualities = Collections.emptyList();

    public int likeCount;
    public int viewCount;

    /**
     * Maps the raw code on each call: for example 1 gives ON_AIR, 10003 gives BLOCK_VIDEO, and an
     * unlisted 7 gives UNKNOWN.
     */
    public StreamingStatus getStreamingStatus() {
        return StreamingStatus.from(streamingStatus);
    }
}
