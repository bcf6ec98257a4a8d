/*
 * Carries the stream id together with the stream URL and stream key returned by the server.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class StreamingKeyResponse extends Response {
    public String streamingId;

    public String streamUrl;
    public String streamKey;
}
