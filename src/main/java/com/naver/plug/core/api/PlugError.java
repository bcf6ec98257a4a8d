package com.naver.plug.core.api;

/**
 * A failed plug request: the server's error answer, or a network failure (no errorCode).
 */
public class PlugError {
    public static final String LOGIN_REQUIRED = "LOGIN_REQUIRED";
    public static final String CLOSE_MEMBER = "CLOSE_MEMBER";

    /**
     * errorCode is null for a network or parse failure.
     */
    public final String errorCode;
    public final String errorMessage;

    public PlugError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isLoginError() {
        // Constant-first equals, so a null code gives false.
        return LOGIN_REQUIRED.equals(errorCode);
    }

    public boolean isCloseMemberError() {
        return CLOSE_MEMBER.equals(errorCode);
    }
}
