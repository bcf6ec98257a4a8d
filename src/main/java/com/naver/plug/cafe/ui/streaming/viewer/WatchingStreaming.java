/*
 * Holds what the viewer plays, built from either a live streaming response or a video response.
 * type tells which fields are meaningful: liveId is set only for STREAMING, while durationMillis
 * and encoded carry real values only for VIDEO (−1 and false otherwise). Both constructors keep
 * only the qualities that have a usable URL. getQuality returns the user's selection or else a
 * default picked from that list. The object is Parcelable, so writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order.
 */
package com.naver.plug.cafe.ui.streaming.viewer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.naver.plug.cafe.api.streaming.StreamingResponse;
import com.naver.plug.cafe.api.streaming.StreamingVideoResponse;
import com.naver.plug.cafe.ui.streaming.StreamingReportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WatchingStreaming implements Parcelable {
    public final Type type;

    // Common properties
    public final String streamingId;
    public final String streamerId;
    public final boolean own;
    /**
     * title is the only public field that is not final, so it can change after the object is
     * built.
     */
    public String title;
    public final String nickName;
    public final String streamerProfileImageUrl;
    public final List<StreamingResponse.Quality> qualities;
    public final String linkUrl;
    public final StreamingResponse.Authorities authority;
    public final int viewCount;
    public final int likeCount;
    public final String createDateTime;

    // Properties of STREAMING
    public final String liveId;

    // Properties of VIDEO
    public final int durationMillis;
    public final boolean encoded;

    /**
     * null until setQuality is called, and getQuality falls back to the default while it is null.
     * It is written to the parcel so that a selection survives being passed between components.
     */
    private StreamingResponse.Quality selectedQuality;

    /**
     * The streaming id is passed in separately; every other common field is taken from the
     * response.
     */
    public WatchingStreaming(String streamingId, StreamingResponse entity) {
        this.type = Type.STREAMING;

        this.streamingId = streamingId;
        this.streamerId = entity.streamerId;
        this.own = entity.own;
        this.title = entity.title;
        this.nickName = entity.nickName;
        this.streamerProfileImageUrl = entity.streamerProfileImageUrl;
        this.qualities = filterQualities(entity.qualities);
        this.linkUrl = entity.linkUrl;
        this.authority = entity.authority;
        this.viewCount = entity.viewCount;
        this.likeCount = entity.likeCount;
        this.createDateTime = entity.createDateTime;

        this.liveId = entity.liveId;

        // A live stream has no known length, so −1 marks the duration as absent, and encoded is
        // always false.
        this.durationMillis = -1;
        this.encoded = false;
    }

    public WatchingStreaming(StreamingVideoResponse entity) {
        this.type = Type.VIDEO;

        this.streamingId = entity.streamingId;
        this.streamerId = entity.streamerId;
        this.own = entity.own;
        this.title = entity.title;
        this.nickName = entity.nickName;
        this.streamerProfileImageUrl = entity.streamerProfileImageUrl;
        this.qualities = filterQualities(entity.qualities);
        this.linkUrl = entity.linkUrl;
        this.authority = entity.authority;
        this.viewCount = entity.viewCount;
        this.likeCount = entity.likeCount;
        this.createDateTime = entity.createDateTime;

        this.liveId = null;

        // playTime is in seconds; for example, 95 becomes 95000 ms.
        this.durationMillis = (int) (entity.playTime * TimeUnit.SECONDS.toMillis(1));
        this.encoded = entity.encoded;
    }

    /**
     * Keeps, in their original order, the qualities whose URL is neither empty nor the literal
     * text "null". qs must not be null, because the for-each loop would throw. The result is a new
     * list and may be empty.
     */
    private List<StreamingResponse.Quality> filterQualities(List<StreamingResponse.Quality> qs) {
        List<StreamingResponse.Quality> qualities = new ArrayList<StreamingResponse.Quality>();
        for (StreamingResponse.Quality quality : qs) {
            if (TextUtils.isEmpty(quality.url) == false && TextUtils.equals(quality.url, "null") == false) {
                qualities.add(quality);
            }
        }
        return qualities;
    }

    public boolean isStreaming() {
        return type == Type.STREAMING;
    }

    public boolean isVideo() {
        return type == Type.VIDEO;
    }

    /**
     * Returns the first quality flagged defaultVideo, otherwise the first in the list, or null if
     * there are none. For example, with [A, B] where only B is flagged, it returns B; with neither
     * flagged, it returns A.
     */
    private StreamingResponse.Quality findDefaultQuality() {
        if (qualities == null || qualities.isEmpty()) {
            return null;
        }
        for (StreamingResponse.Quality quality : qualities) {
            if (quality.defaultVideo) {
                return quality;
            }
        }
        return qualities.get(0);
    }

    StreamingResponse.Quality getQuality() {
        // The default is searched again on each call while nothing is selected, so no choice is
        // cached until setQuality runs.
        return selectedQuality != null ? selectedQuality : findDefaultQuality();
    }

    public void setQuality(StreamingResponse.Quality quality) {
        this.selectedQuality = quality;
    }

    StreamingReportFragment.Report createReport() {
        return StreamingReportFragment.Report.forStreaming(streamingId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is an enum, so it is written as a Serializable. Booleans are written as bytes, and
        // the Parcel constructor reads any non-zero byte as true.
        dest.writeSerializable(this.type);
        dest.writeString(this.streamingId);
        dest.writeString(this.streamerId);
        dest.writeByte(this.own ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.nickName);
        dest.writeString(this.streamerProfileImageUrl);
        dest.writeTypedList(this.qualities);
        dest.writeString(this.linkUrl);
        dest.writeParcelable(this.authority, flags);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeString(this.createDateTime);
        dest.writeString(this.liveId);
        dest.writeInt(this.durationMillis);
        dest.writeByte(this.encoded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.selectedQuality, flags);
    }

    protected WatchingStreaming(Parcel in) {
        // Reads the fields in the same order writeToParcel wrote them. Any change to one method
        // needs the same change in the other.
        this.type = (Type) in.readSerializable();
        this.streamingId = in.readString();
        this.streamerId = in.readString();
        this.own = in.readByte() != 0;
        this.title = in.readString();
        this.nickName = in.readString();
        this.streamerProfileImageUrl = in.readString();
        this.qualities = in.createTypedArrayList(StreamingResponse.Quality.CREATOR);
        this.linkUrl = in.readString();
        this.authority = in.readParcelable(StreamingResponse.Authorities.class.getClassLoader());
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.createDateTime = in.readString();
        this.liveId = in.readString();
        this.durationMillis = in.readInt();
        this.encoded = in.readByte() != 0;
        this.selectedQuality = in.readParcelable(StreamingResponse.Quality.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<WatchingStreaming> CREATOR = new Parcelable.Creator<WatchingStreaming>() {
        @Override
        public WatchingStreaming createFromParcel(Parcel source) {
            return new WatchingStreaming(source);
        }

        @Override
        public WatchingStreaming[] newArray(int size) {
            return new WatchingStreaming[size];
        }
    };

    public enum Type {
        STREAMING,
        VIDEO
    }
}
