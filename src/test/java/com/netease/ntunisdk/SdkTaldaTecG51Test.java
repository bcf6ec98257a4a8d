package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.naver.glink.android.sdk.GlinkCallbacks;
import com.naver.plug.cafe.ui.floating.WidgetFloatingLayout;
import com.naver.plug.cafe.ui.main.MainController;
import com.netease.game.MessiahNativeActivity;
import com.netease.messiah.Channel;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkMgr;
import com.taltevel.helper.utils.User;

import backend.Backend;
import backend.CollectRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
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

    private MessiahNativeActivity game;
    private GamerInterface sdk;

    @Before
    public void openGameScreen() throws Exception {
        Backend.start();
        calls.clear();
        game = Robolectric.buildActivity(MessiahNativeActivity.class).setup().get();
        sdk = SdkMgr.getInst();
        // An installed app is signed; the account screen logs the key hash of its signature.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    @After
    public void closePlug() {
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
}
