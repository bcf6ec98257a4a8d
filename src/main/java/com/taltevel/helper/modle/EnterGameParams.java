package com.taltevel.helper.modle;

/**
 * The role that entered a game server.
 */
public class EnterGameParams {
    private final String userId;
    private final String channelUserId;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final long createRoleTime;
    private final int vipLevel;

    /**
     * Both levels are ints and sit apart in the argument list, so swapping them still compiles.
     */
    public EnterGameParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                           String roleName, int roleLevel, long createRoleTime, int vipLevel) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.createRoleTime = createRoleTime;
        this.vipLevel = vipLevel;
    }

    /**
     * Only the server id and role id can be read; every other field shows up only in toString.
     */
    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        // channelUserId is left out of the string.
        return "EnterGameParams [userId=" + userId + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", createRoleTime=" + createRoleTime + ", vipLevel=" + vipLevel + "]";
    }
}
