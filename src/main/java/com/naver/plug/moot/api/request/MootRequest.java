package com.naver.plug.moot.api.request;

import android.support.annotation.NonNull;

import com.android.volley.Response.Listener;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * One lounge API call, sent through the plug's request layer, answering a listener or an error
 * listener.
 */
public class MootRequest<T extends Response> {
    /**
     * Each call to param adds to this request before execute sends it.
     */
    private final Request<T> request;

    MootRequest(String path, Class<T> type) {
        request = new Request<>(path, type);
    }

    /**
     * Returns this, so parameters and execute chain in one expression.
     */
    MootRequest<T> param(String name, Object value) {
        request.param(name, value);
        return this;
    }

    /**
     * Sends with the SDK's context. Both listeners are called without a null check. onFinally is
     * not overridden, so nothing runs after either answer.
     */
    MootRequest<T> execute(final Listener<T> listener, final ErrorListener errorListener) {
        request.execute(GlinkConfig.getContext(), new RequestListener<T>() {
            @Override
            public void onSuccess(@NonNull T response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                errorListener.onError(error);
            }
        });
        return this;
    }
}
