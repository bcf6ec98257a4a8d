/*
 * Checked exception that wraps an ApiError.
 */
package com.netease.mpay.oversea.scan.server.modules;

public class ApiCallException extends Exception {
    private static final long serialVersionUID = -6597058510413884006L;
    protected static final int ERR_DEFAULT = 10001;
    protected static final int ERR_NETWORK = 10002;

    private ApiError error;

    /**
     * Holds 10001, or 10002 for ApiNetworkException. This field is separate from ApiError.code,
     * which ServerApi and Request set to other values.
     */
    public int errorCode;

    public ApiCallException(ApiError error) {
        this.error = error;
        this.errorCode = ERR_DEFAULT;
    }

    public ApiError getError() {
        return error;
    }

    public static final class ApiNetworkException extends ApiCallException {
        private static final long serialVersionUID = -6483688591468648689L;

        public ApiNetworkException(ApiError error) {
            super(error);
            this.errorCode = ERR_NETWORK;
        }
    }
}
