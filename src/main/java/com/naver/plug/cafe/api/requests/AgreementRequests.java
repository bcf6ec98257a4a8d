package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

import java.io.File;

/**
 * Requests that need a signed-in member; getCafeDetail() is the cafe's detail (description,
 * managers, counts).
 */
public class AgreementRequests {
    public static Request<Responses.CafeDetail> getCafeDetail() {
        return new Request<>("/plug/detail", Responses.CafeDetail.class);
    }

    public static Request<Responses.UploadInfo> getUploadInfo() {
        return new Request<>("/plug/upload/info", Responses.UploadInfo.class);
    }

    public static Request<Responses.ImageUploadResponse> uploadImage(Responses.UploadInfo uploadInfo, File file) {
        return new Request<Responses.ImageUploadResponse>(uploadInfo.uploadPath, Responses.ImageUploadResponse.class).file(file);
    }

    /**
     * A terms page under the plug API address, opened in a web view with the member's token.
     */
    public static Request<Response> pageRequest(String path) {
        return new Request<>(path, Response.class);
    }
}
