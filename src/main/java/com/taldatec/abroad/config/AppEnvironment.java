/*
 * Holds the SDK's process-wide configuration and login state in one lazily created instance.
 * initEnvironment copies the game id, Google settings, region and the two static URLs from an
 * LKAccountInfo. Other code, such as the verification presenter, reads these back through
 * getInstance, and Contants builds its endpoints from BASE_URL. Setters that return this can be
 * chained, e.g. getInstance().setGameId(id).setRegion(r).
 */
package com.taldatec.abroad.config;

import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccountInfo;

/**
 * 应用运行时配置环境
 */
public class AppEnvironment {

    /**
     * Static rather than per instance; Contants reads it once when that class initializes, so
     * initEnvironment must run before any Contants field is used.
     */
    public static String BASE_URL = "";
    public static String CLAUSE_URL = "";
    /**
     * Only setLogin changes this; initEnvironment leaves it as it is.
     */
    private boolean isLogin = false; //登录状态
    private AccessUserInfo accessUserInfo; //登陆用户信息
    private String gameId; //游戏ID 每个游戏标示的唯一ID
    private LKAccountInfo.LKRegion language; //语言
    private LKAccountInfo.LKRegion region; //区域
    private String googleId = ""; //google game id
    private boolean isUseGoogleGame = false;//是否使用gsp games
    /**
     * Not set by initEnvironment; it stays empty unless setFacebookAppId is called.
     */
    private String facebookAppId = "";

    private AppEnvironment() {

    }
    private static AppEnvironment instance;

    public static AppEnvironment getInstance(){
        // Created on the first call; every later call returns that same object.
        if(instance == null ){
                instance = new AppEnvironment();
        }
        return instance;
    }

    public void initEnvironment(LKAccountInfo mLKAccountInfo){
        gameId = mLKAccountInfo.getGameId();
        isUseGoogleGame = mLKAccountInfo.isUseGoogleGame();
        googleId = mLKAccountInfo.getGoogleAppId();
        language = mLKAccountInfo.getRegion();
        // Language and region both come from getRegion, so they start equal until setLanguage or
        // setRegion changes one of them.
        region = mLKAccountInfo.getRegion();
        BASE_URL = mLKAccountInfo.getBaseUrl();
        CLAUSE_URL = mLKAccountInfo.getClauseUrl();
    }

    public boolean isUseGoogleGame() {
        return isUseGoogleGame;
    }

    public void setAccessUserInfo(AccessUserInfo infoBean) {
        this.accessUserInfo = infoBean;
    }

    public AccessUserInfo getAccessUserInfo() {
        return accessUserInfo;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public AppEnvironment setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public LKAccountInfo.LKRegion getRegion() {
        return region;
    }

    public AppEnvironment setRegion(LKAccountInfo.LKRegion region) {
        this.region = region;
        return this;
    }

    public LKAccountInfo.LKRegion getLanguage() {
        return language;
    }

    public AppEnvironment setLanguage(LKAccountInfo.LKRegion language) {
        this.language = language;
        return this;
    }

    public AppEnvironment setUseGoogleGame(boolean isUseGoogleGame) {
        this.isUseGoogleGame = isUseGoogleGame;
        return this;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public AppEnvironment setGoogleId(String googleId) {
        this.googleId = googleId;
        return this;
    }

    public String getGoogleId() {
        return googleId;
    }

    public AppEnvironment setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        return this;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }
}
