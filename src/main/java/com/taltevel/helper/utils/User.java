package com.taltevel.helper.utils;

/**
 * The application and player identifiers shared by the helper classes.
 */
public class User {
    /**
     * These are static fields: one value per process, and this class sets none of them.
     */
    public static String appId;
    public static String channelId;
    public static String gameId;
    public static String channelVersion;
    public static String channelUserId;
    public static String serverId;
    public static String roleId;
}
