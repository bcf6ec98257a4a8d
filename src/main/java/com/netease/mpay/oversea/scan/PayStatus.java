package com.netease.mpay.oversea.scan;

/** A payment's result; the server gets its ordinal. */
public enum PayStatus {
    /**
     * Do not reorder or insert values: UNKNOWN is 0, SUCCESS 1, FAILURE 2.
     */
    UNKNOWN, SUCCESS, FAILURE
}
