/*
 * Holds one page of a video list plus its paging metadata. Metadata gives a last flag, the
 * lastStreamingId of the page and the total count, and StreamingHomeResponse.isEmpty reads that
 * totalCount. Each StreamingVideo carries its streamer details, counts, play time and an encoded
 * flag with its vid.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.List;

@Keep
public class StreamingVideosResponse extends Response {

    @Keep
    public static class Metadata {
        public boolean last;
        public String lastStreamingId;
        public int totalCount;
    }

    @Keep
    public static class StreamingVideo {
        public boolean own;
        public String streamingId;
        public String title;
        public String nickName;
        public int videoLikeCount;

        public String streamerId;
        public String streamerProfileImageUrl;
        public String thumbnailImage;

        public String createDateTime;
        public float playTime;

        public int likeCount;
        public int viewCount;

        public boolean encoded;
        public String vid;
    }

    public List<StreamingVideo> streamingVideos;
    public Metadata metadata;
}
