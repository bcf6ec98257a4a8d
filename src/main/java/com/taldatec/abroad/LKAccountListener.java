package com.taldatec.abroad;

public interface LKAccountListener {

    /*初始化完成*/
    public void onInitFinish();

    /*登录成功*/
    public void onLoginSuccess(AccessUserInfo mUserInfo);

    /*登录失败*/
    public void onLoginFailed(String reason);

    /*用户取消登录*/
    public void onLoginCancel();

    /*绑定成功*/
    public void onBindSuccess(AccessUserInfo mUserInfo);

    /*绑定失败*/
    public void onBindFailed(int code,String reason);

    /*退出游戏*/
    public void onQuitFinish();

    /*注销成功*/
    public void onLogoutFinsih();
}
