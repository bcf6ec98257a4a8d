/*
 * Holds a server answer about streaming permission: whether authority is granted, agreement state
 * with its URL, a self-camera flag and a publish active time.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

@Keep
public class AuthorizeResponse extends Response {
    public boolean authority;

    public String agreementUrl;
    public boolean agree;

    public boolean selfCamera;
    public int publishActiveTime;
}
