package com.naver.plug.cafe.api.requests;

import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;

import java.util.Map;

/**
 * Builds plug API requests by HTTP method; the parameters go in the query string.
 */
public class RequestBuilders {
    public static final RequestBuilders COMMON = new RequestBuilders();

    public <T extends Response> Request<T> get(String path, Map<String, String> params, Class<T> type) {
        return withParams(new Request<T>(path, type), params);
    }

    public <T extends Response> Request<T> post(String path, Map<String, String> params, Class<T> type) {
        // The body stays null, so the parameters go in the query string even for a POST.
        return withParams(new Request<T>(path, type), params).method("POST", null);
    }

    public <T extends Response> Request<T> delete(String path, Class<T> type) {
        return new Request<T>(path, type).method("DELETE", null);
    }

    /**
     * params must not be null, and an empty map adds nothing. Each entry becomes one parameter, in
     * the map's iteration order.
     */
    private static <T extends Response> Request<T> withParams(Request<T> request, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.param(param.getKey(), param.getValue());
        }
        return request;
    }
}
