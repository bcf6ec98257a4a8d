package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

/**
 * Requests that need a signed-in member; b() is the cafe's detail (description, managers, counts).
 */
public class AgreementRequests {
    public static Request<Responses.CafeDetail> b() {
        return new Request<>("/plug/detail", Responses.CafeDetail.class);
    }

    /**
     * A terms page under the plug API address, opened in a web view with the member's token.
     */
    public static Request<Response> pageRequest(String path) {
        return new Request<>(path, Response.class);
    }
}
