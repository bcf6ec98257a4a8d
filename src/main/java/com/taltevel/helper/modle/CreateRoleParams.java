package com.taltevel.helper.modle;

/**
 * The role that was created on a game server.
 */
public class CreateRoleParams {
    private final String userId;
    private final String channelUserId;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final long createRoleTime;
    private final String roleCareer;

    /**
     * There are no getters; the values are read only through toString.
     */
    public CreateRoleParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                            String roleName, long createRoleTime, String roleCareer) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createRoleTime = createRoleTime;
        this.roleCareer = roleCareer;
    }

    @Override
    public String toString() {
        // channelUserId is left out, and createRoleTime prints as a raw number.
        return "CreateRoleParams [userId=" + userId + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", createRoleTime=" + createRoleTime
                + ", roleCareer=" + roleCareer + "]";
    }
}
