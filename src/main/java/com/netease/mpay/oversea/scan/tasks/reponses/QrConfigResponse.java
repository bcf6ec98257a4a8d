package com.netease.mpay.oversea.scan.tasks.reponses;

import com.netease.mpay.oversea.scan.server.modules.response.Response;

/** The scanner config: which scanned texts are this server's codes. */
public class QrConfigResponse extends Response {
    private static final long serialVersionUID = 1L;
    /**
     * There is no default; it stays null until something sets it.
     */
    public String regex;
}
