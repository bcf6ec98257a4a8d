/*
 * Groups streaming home data: a list of popular streamers, a live stream list and a video list,
 * the latter two being separately defined response types with their own metadata.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.List;

@Keep
public class StreamingHomeResponse extends Response {
    public StreamingMembers popularStreamer;
    public StreamingsResponse live;
    public StreamingVideosResponse vod;

    @Keep
    public static class StreamingMembers {
        public List<Streamer> streamers;
    }

    @Keep
    public static class Streamer {
        public String streamerId;
        public String nickName;
        public String profileImageUrl;
        public boolean own;
        public boolean live;
    }

    /**
     * True only when both lists report a totalCount of zero; it reads live.metadata and
     * vod.metadata directly, so both must be present.
     */
    public boolean isEmpty() {
        return live.metadata.totalCount == 0 && vod.metadata.totalCount == 0;
    }
}
