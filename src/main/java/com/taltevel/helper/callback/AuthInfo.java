package com.taltevel.helper.callback;

/**
 * A signed-in account: its channel user id, its session token and how it signed in.
 */
public class AuthInfo {
    /**
     * The id and token are fixed at construction; only the user type can change later.
     */
    private final String channelUserId;
    private final String token;
    /**
     * Starts empty, so getUserType returns "" rather than null until setUserType is called.
     */
    private String userType = "";

    public AuthInfo(String channelUserId, String token) {
        this.channelUserId = channelUserId;
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // The token is left out, so logging this object never prints it.
        return "AuthInfo [channelUserId=" + channelUserId + ", userType=" + userType + "]";
    }
}
