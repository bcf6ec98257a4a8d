package com.taldatec.abroad;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.taldatec.abroad.spirit.BrowserActivity;
import com.taldatec.abroad.spirit.SpiritBean;
import com.taltevel.helper.PropertyUtils;
import com.taltevel.helper.Share;
import com.taltevel.helper.ShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.taldatec.abroad.AccountHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the game's host calls besides login: quit, results and lifecycle, the game spirit, sharing, the terms page. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

    @Test
    public void quitAsksBeforeFinishing() throws Exception {
        Activity game = init();
        LKAccount.LKQuit(game);
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("lksea_dialog_cancel", "id", game.getPackageName())).performClick();
        assertFalse(events.contains("quit"));
        LKAccount.LKQuit(game);
        LKAccountTest.confirmDialog();
        assertTrue(events.contains("quit"));
    }

    @Test
    public void activityResultsAndLifecycleReachTheSdks() throws Exception {
        Activity game = init();
        LKAccount.onResume(game);
        LKAccount.onPause(game);
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(l -> l.msg.startsWith("deactivateApp")));

        GoogleSignIn.testId = "g-forwarded";
        LKAccount.LKLogin(game, 3);
        Activity screen = follow(game);
        waitUntil(() -> shadowOf(screen).getNextStartedActivityForResult() != null);
        LKAccount.handleActivityResult(10087, Activity.RESULT_OK, new android.content.Intent());
        waitForEvent("login 3 g-forwarded");
    }

    @Test
    public void gameSpiritOpensThePageWithItsToken() throws Exception {
        Activity game = init();
        LKAccount.LKLogin(game, 1);
        follow(game);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        LKAccountTest.confirmDialog();
        waitForEvent("login 1 ");
        String guest = events.get(events.size() - 1).substring("login 1 ".length());

        LKAccount.enterGameSpirit(game, PropertyUtils.getCfgByKey("spirittoken.url"), "unused",
                new SpiritBean().setPassportId("nobody").setGameId("G51").setRoleName("hero"));
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        String h5 = PropertyUtils.getCfgByKey("spirith5.url");
        LKAccount.enterGameSpirit(game, PropertyUtils.getCfgByKey("spirittoken.url"), h5,
                new SpiritBean().setPassportId(guest).setGameId("G51").setRoleName("hero"));
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        BrowserActivity browser = follow(game);
        WebView web = (WebView) byId(browser, "lksea_browser_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(h5 + "?token=sp-"));

        shadowOf(web).setCanGoBack(true);
        byId(browser, "lksea_browser_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        byId(browser, "lksea_browser_refresh").performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Configuration landscape = new Configuration(browser.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        browser.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, byId(browser, "lksea_browser_menu_layout2").getVisibility());
        assertEquals(View.GONE, byId(browser, "lksea_browser_menu_layout").getVisibility());
        byId(browser, "lksea_browser_close2").performClick();
        assertTrue(browser.isFinishing());
    }

    private static View byId(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void facebookSharesALinkAndAPicture() throws Exception {
        Activity game = init();
        StringBuilder results = new StringBuilder();
        ShareListener listener = new ShareListener() {
            public void onShareSuccess() { results.append("ok "); }
            public void onShareFailed() { results.append("failed "); }
        };
        Share.fbShareLink(game, "{\"linkUrl\":\"http://127.0.0.1:18080/spirit/index.html\",\"shareTitle\":\"t\"}", listener);
        waitUntil(() -> shadowOf(game).getNextStartedActivityForResult() != null);
        LKAccount.handleActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals("ok ", results.toString());

        File picture = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Share.fbSharePicture(game, "{\"imagePath\":\"" + picture.getPath() + "\"}", listener);
        waitUntil(() -> shadowOf(game).getNextStartedActivityForResult() != null);
        LKAccount.handleActivityResult(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("ok failed ", results.toString());
    }
}
