package com.taldatec.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.webkit.WebView;

import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.SharedPrefUtil;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;


import static com.taldatec.abroad.AccountHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LKAccountTest {

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier("lksea_dialog_confirm", "id",
                dialog.getContext().getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initFinishesAndTracksTheEvent() throws Exception {
        init();
        assertEquals("init", events.get(0));
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.startsWith("trackEvent token=lk0001")));
    }

    @Test
    public void guestRegistersFirstThenLogsInWithTheStoredGuest() throws Exception {
        Activity game = init();
        LKAccount.LKLogin(game, 7);
        Activity screen = follow(game);
        click(screen, "lksea_main_guest");
        confirmDialog();
        waitForEvent("login 1 guest");
        String guest = events.get(events.size() - 1).substring("login 1 ".length());
        LKAccount.LKLogin(game, 7);
        follow(game);
        waitUntil(() -> events.lastIndexOf("login 1 " + guest) != events.indexOf("login 1 " + guest));

        logout(game);
        assertTrue(events.contains("logout"));
        events.clear();
        LKAccount.LKLogin(game, 7);
        screen = follow(game);
        view(screen, "lksea_main_guest");
        click(screen, "lksea_main_guest");
        waitForEvent("login 1 " + guest);

        logout(game);
        events.clear();
        LKAccount.LKLogin(game, 1);
        follow(game);
        waitForEvent("login 1 " + guest);
    }

    /** Opens the email pages from the login screen: the main page when no email account is stored. */
    private static Activity emailLogin(Activity game) throws Exception {
        LKAccount.LKLogin(game, 7);
        Activity screen = follow(game);
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> root.findViewWithTag("lksea_main_account_login") != null || root.findViewWithTag("lksea_enter_game") != null);
        if (root.findViewWithTag("lksea_main_account_login") != null) {
            click(screen, "lksea_main_account_login");
        }
        return screen;
    }

    static Activity register(Activity game, String email, String password) throws Exception {
        Activity screen = emailLogin(game);
        click(screen, "lksea_quick_register");
        type(screen, "lksea_register_account", email);
        type(screen, "lksea_register_password", password);
        type(screen, "lksea_register_password_again", password);
        click(screen, "lksea_register_checked");
        click(screen, "lksea_register_confirm");
        return screen;
    }

    @Test
    public void emailRegistrationChecksTheFieldsThenLogsIn() throws Exception {
        Activity game = init();
        Activity screen = emailLogin(game);
        click(screen, "lksea_quick_register");
        click(screen, "lksea_register_clause");
        assertEquals(AppEnvironment.CLAUSE_URL, shadowOf((WebView) view(screen, "lksea_webview")).getLastLoadedUrl());
        click(screen, "lksea_close");
        click(screen, "lksea_register_confirm");
        waitForToast(screen, "lksea_agree_clause");
        click(screen, "lksea_register_checked");
        click(screen, "lksea_register_confirm");
        waitForToast(screen, "lksea_email_error");
        type(screen, "lksea_register_account", "not-an-email");
        click(screen, "lksea_register_confirm");
        waitForToast(screen, "lksea_email_error");
        type(screen, "lksea_register_account", "reg@example.com");
        type(screen, "lksea_register_password", "abc123");
        type(screen, "lksea_register_password_again", "abc124");
        click(screen, "lksea_register_confirm");
        waitForToast(screen, "lksea_password_not_match");
        type(screen, "lksea_register_password_again", "abc123");
        click(screen, "lksea_register_confirm");
        waitForEvent("login 0 reg@example.com");

        logout(game);
        waitForToast(register(game, "reg@example.com", "other1"), "lksea_account_registered");
    }

    @Test
    public void emailLoginWithTheHistoryList() throws Exception {
        Activity game = init();
        register(game, "hist@example.com", "pass11");
        waitForEvent("login 0 hist@example.com");
        logout(game);
        events.clear();

        Activity screen = emailLogin(game);
        waitUntil(() -> "hist@example.com".equals(text(screen, "lksea_account")) && "pass11".equals(text(screen, "lksea_pwd")));
        type(screen, "lksea_pwd", "");
        click(screen, "lksea_enter_game");
        waitForToast(screen, "lksea_account_pwd_not_empty");
        type(screen, "lksea_pwd", "wrong1");
        click(screen, "lksea_enter_game");
        waitForToast(screen, "lksea_password_error");
        type(screen, "lksea_account", "nobody@example.com");
        click(screen, "lksea_enter_game");
        waitForToast(screen, "lksea_user_not_exist");

        click(screen, "lksea_down_arrow");
        ListView history = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(history).populateItems();
        shadowOf(history).performItemClick(0);
        click(screen, "lksea_enter_game");
        waitForEvent("login 0 hist@example.com");

        logout(game);
        click(emailLogin(game), "lksea_down_arrow");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(screen.getResources().getIdentifier("delete_account", "id", screen.getPackageName())).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        SharedPrefUtil.putBoolean(game, "autoLogin", true);
        LKAccount.LKLogin(game, 7);
        view(follow(game), "lksea_main_account_login");
    }
}
