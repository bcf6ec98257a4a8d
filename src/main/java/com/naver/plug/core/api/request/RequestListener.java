package com.naver.plug.core.api.request;

import android.support.annotation.NonNull;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

/**
 * Receives a request's result on the main thread. Failures are ignored unless overridden.
 */
public abstract class RequestListener<T extends Response> {
    /**
     * Required. T is the response class the request was built with.
     */
    public abstract void onSuccess(@NonNull T response);

    /**
     * Empty by default, so a subclass that does not override it drops failures.
     */
    public void onFailure(@NonNull PlugError error) {
    }

    /**
     * After either answer: the response on success, the error on failure.
     */
    public void onFinally(T response, PlugError error) {
    }
}
