package com.netease.mpay.oversea.scan.server.modules.response;

/** A reply that carries nothing beyond its success. */
public class StringResponse extends Response {
    /**
     * Keep this at 1 unless the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
}
