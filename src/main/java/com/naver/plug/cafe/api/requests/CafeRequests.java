package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.upload.ImageUploadResult;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;

import java.io.File;

/**
 * The cafe's requests: its status (live, notice times), home banners and channels (lounges).
 */
public class CafeRequests {
    /**
     * These requests are static and shared, so anything they cache lasts across screens until
     * resetCache.
     */
    public static final Request<Responses.BannersResponse> bannersRequest =
            new Request<>("/plug/banners", Responses.BannersResponse.class);
    /**
     * resetCache leaves this request's cache as it is.
     */
    public static final Request<MootResponses.MootLoungesResponse> forMootChannelsRequest =
            new Request<>("/plug/channels", MootResponses.MootLoungesResponse.class);
    public static final Request<Responses.CafeStatus> forStreamingCafeRequest =
            new Request<>("/plug/status", Responses.CafeStatus.class);
    public static final Request<MootResponses.MootBannerResponse> mootBannersRequest =
            new Request<>("/moot/banners", MootResponses.MootBannerResponse.class);

    public static void requestCafeStatus(Context context, RequestListener<Response> listener) {
        // Sends the stored lounge number, which is -1 when none has been chosen.
        new Request<Response>("/plug/status", Responses.CafeStatus.class)
                .param("loungeNo", GlinkConfig.getLoungeSettings().getLoungeNo())
                .execute(context, listener);
    }

    public static void requestLoungeHome(Context context, String langCode, int loungeNo, RequestListener<Response> listener) {
        // Same path as requestCafeStatus, but with a language and an explicit lounge number.
        new Request<Response>("/plug/status", Responses.CafeStatus.class)
                .param("langCode", langCode)
                .param("loungeNo", loungeNo)
                .execute(context, listener);
    }

    public static void requestMootHome(String mootId, RequestListener<Response> listener) {
        new Request<Response>("/moot/home", Response.class).param("mootId", mootId)
                .execute(GlinkConfig.getAppContext(), listener);
    }

    /**
     * Same path as AgreementRequests.getUploadInfo.
     */
    public static Request<Responses.UploadInfo> getUploadInfo() {
        return new Request<>("/plug/upload/info", Responses.UploadInfo.class);
    }

    public static Request<ImageUploadResult> uploadImage(Responses.UploadInfo uploadInfo, File file) {
        // The upload answer is parsed as ImageUploadResult here, and as ImageUploadResponse in
        // AgreementRequests.
        return new Request<ImageUploadResult>(uploadInfo.uploadPath, ImageUploadResult.class).file(file);
    }

    /**
     * Clears three of the four shared requests; forMootChannelsRequest keeps its cache.
     */
    public static void resetCache() {
        bannersRequest.resetCache();
        forStreamingCafeRequest.resetCache();
        mootBannersRequest.resetCache();
    }
}
