/*
 * Builds the HTTP requests for a stream's chat: posting a message, deleting one, and fetching a
 * batch of messages. Each goes through the shared COMMON request builder with the stream id in the
 * path. Fetches ask for 20 messages at a time, and the batch response carries page metadata with a
 * lastTimeStamp and a last flag, while getMessages accepts a lastTimeStamp to continue from.
 */
package com.naver.plug.cafe.api.streaming;

import android.text.TextUtils;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.RequestBuilders;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.model.BaseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChattingRequests {

    private static final int CHATTING_MESSAGE_COUNT = 20;

    public static class ChattingMessagesResponse extends Response {

        public static class PageMetadata extends BaseModel {
            public String lastTimeStamp;
            public boolean last;
        }

        /**
         * Starts as an immutable empty list instead of null.
         */
        public List<ChattingMessage> messages = Collections.emptyList();

        public PageMetadata metaData;
    }

    public static Request<ChattingMessage> sendMessage(
        String streamingId, ChattingMessage.MessageType type, String contents) {
        Map<String, String> params = new HashMap<>();
        params.put("streamingId", streamingId);
        params.put("type", type.code);
        // A null contents is sent as an empty string, so no null value goes into the params map
        // for it.
        params.put("contents", contents == null ? "" : contents);

        return RequestBuilders.COMMON.post("/streamings/" + streamingId + "/messages", params, ChattingMessage.class);
    }

    public static Request<Responses.AgreementResponse> deleteMessage(String streamingId, String messageId) {
        return RequestBuilders.COMMON.delete("/streamings/" + streamingId + "/messages/" + messageId, Responses.AgreementResponse.class);
    }

    public static Request<ChattingMessagesResponse> getMessages(String streamingId, String lastTimeStamp) {
        Map<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(CHATTING_MESSAGE_COUNT));

        // TextUtils.isEmpty treats null and "" alike, so neither adds the parameter; only a
        // non-empty timestamp is sent.
        if (!TextUtils.isEmpty(lastTimeStamp)) {
            params.put("lastTimeStamp", lastTimeStamp);
        }

        return RequestBuilders.COMMON.get("/streamings/" + streamingId + "/messages", params, ChattingMessagesResponse.class);
    }
}
