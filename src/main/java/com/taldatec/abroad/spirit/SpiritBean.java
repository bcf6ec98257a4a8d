/*
 * Holds the identity of a player's game session: game, passport, role, zone group and avatar
 * names. Each setter returns the same object so calls can be chained, e.g. new
 * SpiritBean().setGameId("g").setRoleName("r").
 */
package com.taldatec.abroad.spirit;

public class SpiritBean {
    private String gameId;          //游戏ID
    private String passportId;      //用户通行证ID
    private String roleName;        //角色名字
    private String gatewayName;     //区组名字
    private String avatarName;      //头像


    public String getRoleName() {
        return roleName;
    }

    public SpiritBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public SpiritBean setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
        return this;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public SpiritBean setAvatarName(String avatarName) {
        this.avatarName = avatarName;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public SpiritBean setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public String getPassportId() {
        return passportId;
    }

    public SpiritBean setPassportId(String passportId) {
        this.passportId = passportId;
        return this;
    }

    /**
     * Every field is printed in single quotes, so an unset field shows as 'null', e.g. gameId='g',
     * passportId='null'.
     */
    @Override
    public String toString() {
        return "SpiritBean{" +
                "gameId='" + gameId + '\'' +
                ", passportId='" + passportId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", gatewayName='" + gatewayName + '\'' +
                ", avatarName='" + avatarName + '\'' +
                '}';
    }
}
