package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.naver.glink.android.sdk.GlinkCallbacks;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.netease.game.MessiahNativeActivity;
import com.netease.messiah.Channel;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.taldatec.abroad.account.LKUserCenterActivity;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.pay.google.GooglePay;
import com.taldatec.pay.google.core.IabHelper;
import com.taltevel.helper.PropertyUtils;
import com.taltevel.helper.base.BaseApplication;
import com.taltevel.helper.utils.User;

import backend.Backend;
import backend.CollectRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main UniSDK channel from the game screen, as the engine calls it, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTaldaTecG51Test.ShadowChannel.class)
public class SdkTaldaTecG51Test {
    static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Records what Channel hands to the engine. */
    @Implements(Channel.class)
    public static class ShadowChannel {
        @Implementation
        protected static void NativeOnFinishInit(int code) { calls.add("init " + code); }

        @Implementation
        protected static void NativeOnLoginDone(int code) { calls.add("login " + code); }

        @Implementation
        protected static void NativeOnLogoutDone(int code) { calls.add("logout " + code); }

        @Implementation
        protected static void NativeOnOrderCheckDone(String json) { calls.add("order " + json); }
    }

    private ActivityController<MessiahNativeActivity> screen;
    private MessiahNativeActivity game;
    private GamerInterface sdk;

    @Before
    public void openGameScreen() throws Exception {
        Backend.start();
        calls.clear();
        screen = Robolectric.buildActivity(MessiahNativeActivity.class).setup();
        game = screen.get();
        sdk = SdkMgr.getInst();
        // The account store outlives a test: each starts with no stored account.
        for (UserInfo user : DBUtil.getInstance().queryAllUser()) {
            DBUtil.getInstance().deleteByPassport(user.getAccount());
        }
        // An installed app is signed; the account screen logs the key hash of its signature.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    @After
    public void closePlugAndPay() {
        GooglePay.getInstance().dispose();
        MainController.close();
        WidgetFloatingLayout.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out; engine calls " + calls, done.getAsBoolean());
    }

    /** The account screen that the login opened, with the given entry clicked. */
    private Activity loginScreen(String entry) throws Exception {
        sdk.ntLogin();
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitUntil(() -> screen.getWindow().getDecorView().findViewWithTag(entry) != null);
        screen.getWindow().getDecorView().findViewWithTag(entry).performClick();
        idle();
        return screen;
    }

    private static void confirmDialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier("lksea_dialog_confirm", "id",
                dialog.getContext().getPackageName())).performClick();
        idle();
    }

    private void guestLogin() throws Exception {
        loginScreen("lksea_main_guest");
        confirmDialog();
        waitUntil(() -> calls.contains("login 0"));
    }

    @Test
    public void initReachesTheGame() {
        assertTrue(sdk instanceof SdkTaldaTecG51);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[init 0]", calls.toString());
    }

    @Test
    public void loginReachesTheGameSendsTheEventsAndStartsTheWidget() throws Exception {
        int events = CollectRoutes.LOGIN_EVENTS.size();
        int adIds = CollectRoutes.AD_IDS.size();
        guestLogin();
        assertTrue(sdk.hasLogin());
        assertEquals("vistor", sdk.getPropStr("LOGIN_TYPE"));
        assertEquals(User.channelUserId, sdk.getPropStr("UIN"));
        assertTrue(sdk.getPropStr("SESSION").length() > 0);
        waitUntil(() -> CollectRoutes.LOGIN_EVENTS.size() > events && CollectRoutes.AD_IDS.size() > adIds);
        assertTrue(CollectRoutes.AD_IDS.get(adIds).contains("passportName=" + User.channelUserId));
        assertTrue(WidgetFloatingLayout.isVisible());

        // The widget's screenshot goes to the plug's writing screen.
        GlinkCallbacks.notifyScreenshotClick();
        idle();
        assertNotNull(MainController.getTabs());
        ViewGroup tabsView = MainController.getTabs().findViewById(R.id.tabs_view);
        waitUntil(() -> tabsView.getChildCount() > 0);
    }

    @Test
    public void loginCancelledOrFailed() throws Exception {
        loginScreen("lksea_main_close");
        confirmDialog();
        waitUntil(() -> calls.contains("login 1"));

        LoginManager.cancelNext = true;
        Activity screen = loginScreen("lksea_main_facebook");
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> calls.contains("login 10"));
        assertTrue(!sdk.hasLogin());
    }

    @Test
    public void firstStartIsActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File done = app.getFileStreamPath("lk-check-config");
        SharedPreferences failed = app.getSharedPreferences("lk-check-config", Context.MODE_PRIVATE);
        // The app's start sent it; when the backend was not up yet, the start's hooks run again.
        waitUntil(() -> done.exists() || failed.getBoolean("init", false));
        if (!done.exists()) {
            failed.edit().clear().commit();
            ((BaseApplication) app).notifyApplicationCreate(app);
            waitUntil(done::exists);
        }
        assertTrue(CollectRoutes.ACTIVATIONS.get(CollectRoutes.ACTIVATIONS.size() - 1).contains("\"gameid\":\"G51\""));
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        guestLogin();
        sdk.ntLogout();
        waitUntil(() -> calls.contains("logout 0"));
        assertTrue(!sdk.hasLogin());
        assertEquals("", sdk.getPropStr("UIN"));
    }

    private void order(String orderId) {
        OrderInfo order = new OrderInfo("gem_10");
        order.setOrderId(orderId);
        sdk.ntCheckOrder(order);
        idle();
    }

    /** The purchase screen's result, forwarded by the game screen; screens started without one are passed over. */
    private void purchaseResult() throws InterruptedException {
        List<ShadowActivity.IntentForResult> purchase = new ArrayList<>();
        waitUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 100088) {
                purchase.add(next);
            }
            return !purchase.isEmpty();
        });
        shadowOf(game).receiveResult(purchase.get(0).intent, Activity.RESULT_OK, new Intent());
    }

    private void waitForOrder(String orderId, int status) throws InterruptedException {
        waitUntil(() -> calls.stream().anyMatch(c -> c.contains("\"orderId\":\"" + orderId + "\"")
                && c.contains("\"orderStatus\":" + status + ",")));
    }

    @Test
    public void payRefusedBeforeLoginThenUnpaidThenPaid() throws Exception {
        OrderInfo.regProduct("gem_10", "Gems", 6.0f, null, null);
        User.channelUserId = null;
        order("o1");
        waitForOrder("o1", 6);

        guestLogin();
        enterGame();
        order("o2");
        purchaseResult();
        waitForOrder("o2", 6);

        IabHelper.setPurchase("gem_10");
        order("o3");
        purchaseResult();
        waitForOrder("o3", 2);
    }

    private void enterGame() {
        sdk.setUserInfo("USERINFO_HOSTID", "s1");
        sdk.setUserInfo("USERINFO_HOSTNAME", "Server 1");
        sdk.setUserInfo("USERINFO_UID", "r1");
        sdk.setUserInfo("USERINFO_NAME", "Ari");
        sdk.setPropStr("USERINFO_ROLE_CTIME", "1700000000");
        sdk.setPropStr("USERINFO_VIP", "0");
        sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");
        sdk.ntUpLoadUserInfo();
    }

    @Test
    public void enterGameKeepsTheServerAndRole() throws Exception {
        User.serverId = null;
        enterGame();
        assertEquals("s1", User.serverId);
        assertEquals("r1", User.roleId);
        // A role with no creation time or VIP level set still enters.
        sdk.setUserInfo("USERINFO_UID", "r2");
        sdk.setPropStr("USERINFO_ROLE_CTIME", "");
        sdk.setPropStr("USERINFO_VIP", "");
        sdk.ntUpLoadUserInfo();
        assertEquals("r2", User.roleId);
    }

    @Test
    public void userCentreOpensAfterLogin() throws Exception {
        guestLogin();
        sdk.ntOpenManager();
        assertEquals(LKUserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void extendFuncsReachTheirSdks() throws Exception {
        guestLogin();
        String[] funcs = {
                "{\"funcName\":\"setNormalClientPushEvent\",\"seconds\":60,\"contents\":\"Energy\",\"eventId\":3,\"display\":true}",
                "{\"funcName\":\"googleAchievement\",\"achievementId\":\"ach_1\"}",
                "{\"funcName\":\"showPopUpWindow\",\"key\":\"event\"}",
                "{\"funcName\":\"enableService\",\"enable\":false}",
                "{\"funcName\":\"appsFlyerTrackEventCustom\",\"eventName\":\"af_level\",\"map\":{\"level\":5}}",
                "{\"funcName\":\"facebookTrackCustom\",\"eventName\":\"fb_level\",\"map\":{\"level\":5}}",
                "{\"funcName\":\"firebaseTrackEventCustom\",\"eventName\":\"fa_level\",\"map\":{\"level\":5}}",
                "{\"funcName\":\"noSuchFunction\"}",
                "{\"funcName\":\"googleAchievementsShow\"}"};
        for (String func : funcs) {
            sdk.ntExtendFunc(func);
            idle();
        }
        assertTrue(logged("IgawLiveOps", "setNormalClientPushEvent 60 Energy 3 true"));
        assertTrue(logged("AchievementsClient", "unlock ach_1"));
        assertTrue(logged("IgawLiveOps", "showPopUp event"));
        assertTrue(logged("IgawLiveOps", "enableService false"));
        assertTrue(logged("AppsFlyer", "trackEvent af_level {level=5}"));
        assertTrue(logged("AppEventsLogger", "logEvent fb_level"));
        assertTrue(logged("FirebaseAnalytics", "logEvent fa_level"));
        assertTrue(logged("SdkLinekongG51", "unknown function:noSuchFunction"));
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        shadowOf(game).clearNextStartedActivities();

        sdk.ntExtendFunc("{\"funcName\":\"enterGameSpirit\",\"params\":{\"roleName\":\"Ari\",\"gatewayName\":\"s1\",\"avatarName\":\"a\"}}");
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").startsWith(PropertyUtils.getCfgByKey("spirith5.url") + "?token="));
    }

    @Test
    public void lifecycleReachesTheChannel() {
        ShadowLog.clear();
        screen.pause().resume().newIntent(new Intent("wyclx.test"));
        assertTrue(logged("IgawCommon", "endSession"));
        assertTrue(logged("IgawCommon", "startSession"));
        assertTrue(logged("IgawLiveOps", "onNewIntent Intent { act=wyclx.test"));
    }
}
