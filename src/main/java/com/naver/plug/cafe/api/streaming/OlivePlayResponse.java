/*
 * Carries a single server flag, allowed, decoded as a Response.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class OlivePlayResponse extends Response {
    public boolean allowed;
}
