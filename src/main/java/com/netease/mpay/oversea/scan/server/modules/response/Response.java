package com.netease.mpay.oversea.scan.server.modules.response;

import java.io.Serializable;

/** A parsed server reply. */
public class Response implements Serializable {
    /**
     * Keep this at 1 unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
}
