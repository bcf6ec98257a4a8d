package com.taltevel.helper.modle;

/**
 * The game's login parameters: the kind of login asked for.
 */
public class LoginParams {
    /**
     * COMMON is the only kind, and it prints as loginType=COMMON.
     */
    public enum LoginType {
        COMMON
    }

    private final LoginType loginType;

    public LoginParams(LoginType loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "LoginParams [loginType=" + loginType + "]";
    }
}
