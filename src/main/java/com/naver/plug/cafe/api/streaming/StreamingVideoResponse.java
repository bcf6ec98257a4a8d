/*
 * Describes one recorded video of a stream, reusing StreamingResponse's Authorities and Quality
 * types for permissions and playable qualities. The qualities list starts as an immutable empty
 * list instead of null. Play time is a float, and the encoded flag and vid are kept exactly as the
 * server sends them.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.Collections;
import java.util.List;

@Keep
public class StreamingVideoResponse extends Response {

    private static final int STREAMING_VIDEO_NOT_EXIST_ERROR_CODE = 11010;

    public String streamingId;
    public boolean own;
    public String linkUrl;
    public String title;
    public String nickName;

    public String streamerId;
    public String streamerProfileImageUrl;
    public String thumbnailImage;

    public String createDateTime;
    public float playTime;
    public StreamingResponse.Authorities authority;
    public List<StreamingResponse.Quality> qualities = Collections.emptyList();

    public int likeCount;
    public int viewCount;

    public boolean encoded;
    public String vid;
}
