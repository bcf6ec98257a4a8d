package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.PlugError;

/** Receives a lounge request's failure on the main thread. */
public interface ErrorListener {
    /**
     * Gets the failure that the request layer reported to onFailure.
     */
    void onError(PlugError error);
}
