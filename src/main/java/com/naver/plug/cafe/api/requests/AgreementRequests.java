package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.Request;

/**
 * Requests that need a signed-in member; b() is the cafe's detail (description, managers, counts).
 */
public class AgreementRequests {
    public static Request<Responses.CafeDetail> b() {
        return new Request<>("/plug/detail", Responses.CafeDetail.class);
    }
}
