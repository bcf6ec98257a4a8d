package com.netease.mpay.oversea.scan.server.net;

import java.util.HashMap;

import javax.net.ssl.SSLException;

/** Sends one request; FetchUrl picks the implementation. */
public abstract class FetchUrlStack {

    /**
     * Returns the raw reply; a failure is thrown as a FetchUrlException carrying a code.
     */
    protected abstract FetchUrl.FetchUrlResponse fetchUrlRaw(int method, String url,
            HashMap<String, String> headers, byte[] data,
            int connection_timeout, int socket_timeout) throws FetchUrl.FetchUrlException;

    /** Code 8 when the device's clock is off (the certificate then looks out of date), else 6. */
    protected FetchUrl.FetchUrlException handleSSLException(SSLException e) {
        return new FetchUrl.FetchUrlException(NetUtils.isLocalDateCorrectInCertificate() ? 6 : 8, e.getMessage());
    }
}
