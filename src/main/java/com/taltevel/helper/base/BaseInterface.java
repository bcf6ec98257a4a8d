package com.taltevel.helper.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taltevel.helper.Listener;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.collect.Active;
import com.taltevel.helper.collect.Login;
import com.taltevel.helper.expand.hook.ApplicationHook;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

/**
 * The plugin's base: the game's calls that each plugin answers, the lifecycle it may follow, and
 * the notifications a plugin raises, which keep the player's ids and send the collect events.
 */
public abstract class BaseInterface implements ApplicationHook.ApplicationCreateHook {

    /** The app's first start is reported once (collect.Active). */
    @Override
    public void onApplicationCreate(Application application) {
        // Uses whatever User.gameId holds when the application is created.
        Active.check(application, User.gameId);
    }

    /**
     * params must not be null. It is logged, then handed to the plugin's onInit.
     */
    public void TALTEVELInit(Activity activity, InitParams params, Listener.InitListener listener) {
        Logger.d("TALTEVELInit gameId=" + params.getGameId());
        onInit(activity, params, listener);
    }

    protected abstract void onInit(Activity activity, InitParams params, Listener.InitListener listener);

    public abstract void TALTEVELLogin(Activity activity, LoginParams params, Listener.LoginListener listener);

    public abstract void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener);

    public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

    public abstract void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener listener);

    public void TALTEVELUserCenter(Activity activity, String params) {
        Logger.d("TALTEVELUserCenter");
    }

    /** The role that entered a server: pay and the spirit use its server and role. */
    public void TALTEVELEnterGame(EnterGameParams params) {
        Logger.d("TALTEVELEnterGame " + params);
        User.serverId = params.getServerId();
        User.roleId = params.getRoleId();
    }

    public void TALTEVELCreateRole(CreateRoleParams params) {
        Logger.d("TALTEVELCreateRole " + params);
    }

    /**
     * The lifecycle methods below do nothing by default. A plugin overrides the ones it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void notifyLoginBefore(LoginParams params) {
        Logger.d("login " + params);
    }

    /**
     * The channel user id is stored before the success event is sent with the account's user type.
     */
    public void notifyLoginSuccess(AuthInfo authInfo) {
        User.channelUserId = authInfo.getChannelUserId();
        Login.loginEvent(Login.LOGIN_SUCCESS, User.gameId, authInfo.getUserType());
    }

    /**
     * The failure event carries the reason text in place of a user type.
     */
    public void notifyLoginFailed(String reason) {
        Login.loginEvent(Login.LOGIN_FAILED, User.gameId, reason);
    }

    public void notifyLogout() {
        Logger.d("logout");
    }

    public void notifyPayBefore(PayParams params) {
        Logger.d("pay " + params);
    }

    /**
     * A pay failure is only logged here. No collect event is sent.
     */
    public void notifyPayFailed(String reason) {
        Logger.d("pay failed: " + reason);
    }
}
