/*
 * Holds the details returned when a stream is created: ids, link, a raw int status that
 * StreamingStatus.from can map, title, thumbnail, creation time and the streamer's identity.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class StreamingCreateResponse extends Response {
    public String liveId;
    public String linkUrl;
    public int streamingStatus;
    public String title;
    public String thumbnailImage;
    public String createDateTime;

    public String nickName;
    public String streamerId;
    public String streamerProfileImageUrl;
}
