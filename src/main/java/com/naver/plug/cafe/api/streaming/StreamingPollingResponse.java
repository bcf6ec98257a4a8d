/*
 * Holds one polling result made of a count block, an oliveStat block, a status block and the
 * current title. StreamingStat keeps its status as a raw int and converts it on each status() call
 * with StreamingStatus.from, which yields UNKNOWN for codes the enum doesn't list.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class StreamingPollingResponse extends Response {

    @Keep
    public static class Count {
        public int cv;
    }

    @Keep
    public static class OliveStat {
        public String liveId;
        public int cv;
        public int pv;
        public String status;
    }

    @Keep
    public static class StreamingStat {
        private int streamingStatus;

        public StreamingStatus status() {
            return StreamingStatus.from(streamingStatus);
        }

        public boolean error;
        public String message;
    }

    public Count count;
    public OliveStat oliveStat;
    public StreamingStat streamingStatus;
    public String title;
}
