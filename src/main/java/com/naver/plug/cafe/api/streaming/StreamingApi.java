package com.naver.plug.cafe.api.streaming;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.streaming.StreamingReportFragment;
import com.naver.plug.cafe.ui.streaming.streamer.StreamerSettings;
import com.naver.plug.core.api.request.Request;

/**
 * The streaming API: the streamer's authority, terms and stream key, creating and polling a
 * stream, the lists, one live or video, deleting a video, and reports.
 */
public class StreamingApi {
    public static Request<AuthorizeResponse> authorize() {
        return new Request<>("/streamings/authorize", AuthorizeResponse.class);
    }

    public static Request<Responses.AgreementResponse> agree() {
        return new Request<Responses.AgreementResponse>("/streamings/agree", Responses.AgreementResponse.class)
                .method("POST", null);
    }

    public static Request<StreamingKeyResponse> issueStreamingKey() {
        return new Request<StreamingKeyResponse>("/streamings/key", StreamingKeyResponse.class).method("POST", null);
    }

    public static Request<StreamingCreateResponse> createStreaming(StreamerSettings settings) {
        // The stream id goes in the path and the settings go in the query. resolution is sent as
        // its size.
        return new Request<StreamingCreateResponse>("/streamings/" + settings.streamingId + "/create", StreamingCreateResponse.class)
                .param("title", settings.settingsBlank)
                .param("resolution", settings.resolution.size)
                .param("recording", settings.recording)
                .method("POST", null);
    }

    /**
     * This is the only POST here that sends a body, and the body is passed through as given.
     */
    public static Request<StreamingPollingResponse> polling(String streamingId, String body) {
        return new Request<StreamingPollingResponse>("/streamings/" + streamingId + "/polling", StreamingPollingResponse.class)
                .method("POST", body);
    }

    public static Request<StreamingHomeResponse> getHome(String userId, int sort) {
        // When userId is null, no userId parameter is sent.
        return withUser(new Request<>("/streamings/home", StreamingHomeResponse.class), userId).param("sort", sort);
    }

    public static Request<StreamingsResponse> getStreamings(String userId, String lastStreamingId) {
        return withUser(new Request<>("/streamings/lives", StreamingsResponse.class), userId)
                .param("lastStreamingId", lastStreamingId);
    }

    public static Request<StreamingVideosResponse> getVideos(String userId, String lastStreamingId, int sort) {
        return withUser(new Request<>("/streamings/videos", StreamingVideosResponse.class), userId)
                .param("lastStreamingId", lastStreamingId).param("sort", sort);
    }

    public static Request<StreamingResponse> getStreaming(String streamingId) {
        return new Request<>("/streamings/" + streamingId + "/live", StreamingResponse.class);
    }

    public static Request<StreamingVideoResponse> getVideo(String streamingId) {
        return new Request<>("/streamings/" + streamingId + "/video", StreamingVideoResponse.class);
    }

    /**
     * This uses the same path as getVideo; only the DELETE method tells them apart.
     */
    public static Request<Responses.AgreementResponse> deleteVideo(String streamingId) {
        return new Request<Responses.AgreementResponse>("/streamings/" + streamingId + "/video", Responses.AgreementResponse.class)
                .method("DELETE", null);
    }

    public static Request<Responses.AgreementResponse> upload(String streamingId, String title) {
        return new Request<Responses.AgreementResponse>("/streamings/" + streamingId + "/upload", Responses.AgreementResponse.class)
                .param("title", title).method("POST", null);
    }

    public static Request<StreamingReportTypesResponse> getReportTypes(StreamingReportFragment.Report report) {
        Request<StreamingReportTypesResponse> request =
                new Request<>("/streamings/" + report.streamingId + "/report-types", StreamingReportTypesResponse.class);
        // messageId is added only when a chat message is reported. A report on the stream itself
        // carries just the id in the path.
        return report.chattingMessage == null ? request : request.param("messageId", report.chattingMessage.streamingMessageId);
    }

    public static Request<Responses.ReportResponse> sendReport(StreamingReportFragment.Report report, String code, String reason) {
        Request<Responses.ReportResponse> request =
                new Request<Responses.ReportResponse>("/streamings/" + report.streamingId + "/report", Responses.ReportResponse.class)
                        .param("code", code).param("reason", reason).method("POST", null);
        // As in getReportTypes, a report on a chat message also names that message.
        return report.chattingMessage == null ? request : request.param("messageId", report.chattingMessage.streamingMessageId);
    }

    /**
     * A null userId leaves the parameter out altogether rather than sending it empty.
     */
    private static <T extends com.naver.plug.core.api.Response> Request<T> withUser(Request<T> request, String userId) {
        return userId == null ? request : request.param("userId", userId);
    }
}
