package com.netease.mpay.oversea.scan.server.net;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One HTTP call: the query goes into the URL; the data too for a GET (method 0), else it is the
 * form-encoded body.
 */
public class FetchUrl {

    public static class FetchUrlResponse {
        public int code;
        public byte[] content;
        public HashMap<String, String> headers;
    }

    public static class FetchUrlException extends Exception {
        private static final long serialVersionUID = 1L;
        private final int code;

        public FetchUrlException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static FetchUrlResponse fetchUrl(int method, String url, HashMap<String, String> headers,
            ArrayList<NameValuePair> query, ArrayList<NameValuePair> data,
            int connection_timeout, int socket_timeout) throws FetchUrlException {
        // The query always goes into the URL; for a GET the data does too.
        ArrayList<NameValuePair> inUrl = new ArrayList<NameValuePair>();
        if (query != null) {
            inUrl.addAll(query);
        }
        if (method == 0 && data != null) {
            inUrl.addAll(data);
        }
        String qs = NetUtils.encodeQs(inUrl);
        if (qs != null) {
            // Joined with "&" when the URL already has a query, else with "?": "a?x=1" plus "y=2"
            // gives "a?x=1&y=2".
            url += (url.contains("?") ? "&" : "?") + qs;
        }
        // A GET sends no body; other methods send the form-encoded data as UTF-8 bytes.
        String body = method == 0 ? null : NetUtils.encodeQs(data);
        return new FetchUrlImpHurlStack().fetchUrlRaw(method, url, headers,
                body == null ? null : body.getBytes(StandardCharsets.UTF_8), connection_timeout, socket_timeout);
    }
}
