package com.netease.mpay.oversea.scan.server.net;

/**
 * A query or form field; FetchUrl encodes lists of these through NetUtils.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
