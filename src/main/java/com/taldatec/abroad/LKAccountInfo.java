package com.taldatec.abroad;

public class LKAccountInfo {

    private String gameId;//游戏id

    /*用户地区*/
    public enum  LKRegion{
        north_america,  // 北美
        sea_region,     //东南亚
        taiwan,         //台湾
        korea,          //韩国
    }
    private LKRegion region;

    private String baseUrl;//服务器地址
    
    private String clauseUrl;//协议地址

    private boolean isUseGoogleGame;//是否需要谷歌play平台账号

    private String googleAppId;//谷歌应用id

    public String getGameId() {
        return gameId;
    }

    public LKAccountInfo setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public LKAccountInfo setRegion(LKRegion region) {
        this.region = region;
        return this;
    }

    public LKRegion getRegion() {
        return region;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public LKAccountInfo setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getClauseUrl() {
        return clauseUrl;
    }

    public LKAccountInfo setClauseUrl(String clauseUrl) {
        this.clauseUrl = clauseUrl;
        return this;
    }

    public boolean isUseGoogleGame() {
        return isUseGoogleGame;
    }

    public LKAccountInfo setUseGoogleGame(boolean useGoogleGame) {
        isUseGoogleGame = useGoogleGame;
        return this;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public LKAccountInfo setGoogleAppId(String googleAppId) {
        this.googleAppId = googleAppId;
        return this;
    }

    @Override
    public String toString() {
        return "LKAccountInfo{" +
                "gameId='" + gameId + '\'' +
                ", region=" + region +
                ", baseUrl='" + baseUrl + '\'' +
                ", clauseUrl='" + clauseUrl + '\'' +
                ", isUseGoogleGame=" + isUseGoogleGame +
                ", googleAppId='" + googleAppId + '\'' +
                '}';
    }
}
