/*
 * Holds one page of live streams plus paging metadata shaped like the video list's: a last flag,
 * the lastStreamingId and the total count. Each Streaming keeps its status code private and
 * exposes it only as a StreamingStatus.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.List;

@Keep
public class StreamingsResponse extends Response {

    @Keep
    public static class Metadata {
        public boolean last;
        public String lastStreamingId;
        public int totalCount;
    }

    @Keep
    public static class Streaming {
        public String streamingId;
        public String liveId;
        public boolean own;
        public String title;
        public String nickName;

        public String streamerId;
        public String streamerProfileImageUrl;
        public String thumbnailImage;
        /**
         * The private int field and the public method below share the name streamingStatus, which
         * Java allows because fields and methods live in separate namespaces.
         */
        private int streamingStatus;

        /**
         * Converts on each call, so an unlisted code such as 7 comes back as UNKNOWN instead of
         * failing.
         */
        public StreamingStatus streamingStatus() {
            return StreamingStatus.from(streamingStatus);
        }

        public String createDateTime;

        public int likeCount;
        public int viewCount;
    }

    public List<Streaming> streamings;
    public Metadata metadata;
}
