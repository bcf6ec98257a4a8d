/*
 * Singleton plugin that maps the game's login, logout, exit, pay, user-center and lifecycle calls
 * onto PlatformState, and the ad, achievement and tracking calls onto PlatformStateExtra. onInit
 * stores the activity that the custom tracking methods later use, so init has to run before them.
 * It also checks that the Facebook app is installed and routes a JSON share request to a link or a
 * picture share in Share.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldatec.abroad.spirit.SpiritBean;
import com.taltevel.channel.PlatformState;
import com.taltevel.channel.PlatformStateExtra;
import com.taltevel.helper.base.BaseInterface;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with the base application from OKApplication, so one instance serves the whole
 * process.
 */
public class PluginInterface extends BaseInterface {
    /**
     * Set only by onInit; the three custom tracking methods pass it on, so they get null if called
     * before init.
     */
    private Activity mActivity;

    /**
     * Private so the holder below is the only way to get an instance.
     */
    private PluginInterface() {
    }

    /**
     * The holder class loads on the first getInstance() call, which gives lazy, thread-safe
     * creation without locks.
     */
    private static final class PluginInterfaceHolder {
        private static final PluginInterface INSTANCE = new PluginInterface();
    }

    public static final PluginInterface getInstance() {
        return PluginInterfaceHolder.INSTANCE;
    }

    /**
     * Saves the activity before handing init to PlatformState.
     */
    @Override
    protected void onInit(Activity activity, InitParams params, Listener.InitListener listener) {
        mActivity = activity;
        PlatformState.getInstance().init(activity, listener);
    }

    @Override
    public void TALTEVELLogin(Activity activity, LoginParams params, Listener.LoginListener listener) {
        PlatformState.getInstance().login(activity, params, listener);
    }

    @Override
    public void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener) {
        PlatformState.getInstance().logout(activity, listener);
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
        PlatformState.getInstance().exit(activity, listener);
    }

    @Override
    public void TALTEVELPay(Activity context, PayParams payParams, Listener.PayListener listener) {
        PlatformState.getInstance().pay(context, payParams, listener);
    }

    /**
     * Each result goes to the base class, then Share for the Facebook share flow, then
     * PlatformState, in that order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Share.onActivityResult(requestCode, resultCode, data);
        PlatformState.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void TALTEVELUserCenter(Activity activity, String params) {
        super.TALTEVELUserCenter(activity, params);
        PlatformState.getInstance().userCenter(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        PlatformState.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        PlatformState.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        PlatformState.getInstance().onPause(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformState.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        PlatformState.getInstance().onDestroy(activity);
    }

    //-----------------------------------------------------------------------------------------------------------------------
    public void enableService(Context context, boolean enable) {
        // Logs the arguments, then delegates; the same pattern is used by the ad and achievement
        // methods below.
        Logger.d("Call enableService method -> context: " + context + ", enable: " + enable);
        PlatformStateExtra.getInstance().enableService(context, enable);
    }

    public void showPopUp(Activity activity, String key) {
        Logger.d("Call showPopUp method -> context: " + activity + ", key: " + key);
        PlatformStateExtra.getInstance().showPopUp(activity, key);
    }

    public void setNormalClientPushEvent(Activity activity, int delaySeconds, String content,
                                         int eventId,
                                         boolean alwaysShown) {
        Logger.d("Call setNormalClientPushEvent method -> activity: " + activity + ", delaySeconds: " + delaySeconds + ", content: " + content + ", eventId: " + eventId + ", alwaysShown: " + alwaysShown);
        PlatformStateExtra.getInstance().setNormalClientPushEvent(activity, delaySeconds, content, eventId, alwaysShown);
    }

    public void googleAchievement(Activity activity, String achievementId) {
        Logger.d("Call googleAchievement method -> activity: " + activity + ", achievementId: " + achievementId);
        PlatformStateExtra.getInstance().googleAchievement(activity, achievementId);
    }

    public void showAchievements(Activity activity) {
        Logger.d("Call showAchievements method -> activity: " + activity);
        PlatformStateExtra.getInstance().showAchievements(activity);
    }

    /**
     * Uses the activity saved by onInit, not one passed in by the caller.
     */
    public void appsflyerTrackEventCustom(String eventName, Map eventValue) {
        Logger.d("Call appflyerTrackEventCustom method -> eventName: " + eventName + ", map: " + eventValue);

        // The raw Map is passed where Map<String, Object> is expected, with only an unchecked
        // conversion.
        PlatformStateExtra.getInstance().appflyerTrackEventCustom(mActivity, eventName, eventValue);
    }

    /**
     * Uses the saved activity, which on the first Facebook call also decides the logger's context.
     */
    public void facebookTrackCustom(String eventName, Bundle params) {
        Logger.d("Call facebookTrackCustom method -> eventName: " + eventName + ", params: " + params);

        PlatformStateExtra.getInstance().facebookTrackEventCustom(mActivity, eventName, params);
    }

    /**
     * Uses the saved activity, which on the first Firebase call sets the instance's context.
     */
    public void firebaseTrackEventCustom(String eventName, Bundle params) {
        Logger.d("Call firebaseTrackCustom method -> eventName: " + eventName + ", params: " + params);

        PlatformStateExtra.getInstance().firebaseTrackEventCustom(mActivity, eventName, params);
    }

    /**
     * The listener is called only by the Share methods; the not-installed, empty-input and
     * JSON-error paths never call it.
     */
    public void TALTEVELFacebookShare(final Activity activity, final String shareInfo, final ShareListener fbShareListener) {
        Logger.d("facebookShare....");

        // The Facebook app must be installed; otherwise a toast is shown on the UI thread and
        // nothing is shared.
        if (!checkApp(activity, "com.facebook.katana")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Please Install Facebook app", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Empty or null share info does nothing.
            if (!TextUtils.isEmpty(shareInfo)) {
                try {
                    JSONObject shareJson = new JSONObject(shareInfo);
                    // optString returns "" when shareType is absent, which goes to the picture
                    // branch.
                    String shareType = shareJson.optString("shareType");

                    // Only the exact string "1" selects a link share; for example "2" or a missing
                    // type shares a picture.
                    if (shareType.equals("1")) {
                        Logger.i("开始分享链接----------------------");
                        Share.fbShareLink(activity, shareInfo, fbShareListener);
                    }
                    else {
                        Logger.i("开始分享图片----------------------");
                        Share.fbSharePicture(activity, shareInfo, fbShareListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    /**
     * 进入中台模式
     */
    public void TALTEVELEnterGameSpirit(Activity activity, SpiritBean spiritBean) {
        // Passes the bean to PlatformState with no checks here.
        PlatformState.getInstance().enterSpirit(activity, spiritBean);
    }

    /**
     * 检查是否安装指定app
     */
    public boolean checkApp(Activity activity, String packageName) {
        // Starts true and is cleared only when the package lookup throws NameNotFoundException.
        boolean installed = true;
        // A null or empty package name counts as not installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Only the lookup's success matters; the returned info is logged and not used.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            Logger.d("checkApp " + packageName + " info=" + info);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
