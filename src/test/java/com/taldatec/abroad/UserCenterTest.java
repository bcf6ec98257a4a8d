package com.taldatec.abroad;

import android.app.Activity;

import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.db.UserInfo;
import com.taldatec.pay.google.utils.ThreadPoolManager;

import backend.AccountRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

import static com.taldatec.abroad.AccountHarness.*;
import static org.junit.Assert.assertEquals;

/** Forgot password, and the user centre: change password, bind the guest to an email, logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static void registered(Activity game, String email, String password) throws Exception {
        LKAccountTest.register(game, email, password);
        waitForEvent("login 0 " + email);
        logout(game);
        events.clear();
    }

    @Test
    public void forgotPasswordSendsACodeChecksItAndSetsTheNewPassword() throws Exception {
        Activity game = init();
        registered(game, "forgot@example.com", "old111");
        LKAccount.LKLogin(game, 7);
        Activity screen = follow(game);
        type(screen, "lksea_account", "nobody@example.com");
        click(screen, "lksea_find_pwd");
        click(screen, "lksea_get_auth_code");
        waitForToast(screen, "lksea_user_not_exist");

        type(screen, "lksea_account", "forgot@example.com");
        click(screen, "lksea_get_auth_code");
        waitForToast(screen, "lksea_send_success");
        String code = AccountRoutes.sentCode("forgot@example.com");
        type(screen, "lksea_captcha", code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        click(screen, "lksea_next_step");
        waitForToast(screen, "lksea_auth_code_invalid");
        type(screen, "lksea_captcha", code);
        click(screen, "lksea_next_step");

        type(screen, "lksea_new_pwd", "new111");
        type(screen, "lksea_confirm_newpwd", "new112");
        click(screen, "lksea_confirm");
        waitForToast(screen, "lksea_pwd_not_same");
        type(screen, "lksea_confirm_newpwd", "new111");
        click(screen, "lksea_confirm");
        type(screen, "lksea_account", "forgot@example.com");
        type(screen, "lksea_pwd", "new111");
        click(screen, "lksea_enter_game");
        waitForEvent("login 0 forgot@example.com");
    }

    @Test
    public void userCenterChangesThePasswordAndLogsOut() throws Exception {
        Activity game = init();
        registered(game, "centre@example.com", "old222");
        LKAccount.LKLogin(game, 7);
        click(follow(game), "lksea_enter_game");
        waitForEvent("login 0 centre@example.com");

        LKAccount.LKUserCenter(game);
        Activity centre = follow(game);
        click(centre, "lksea_change_password");
        waitForPool();
        type(centre, "modify_old_password", "bad222");
        click(centre, "confirm_modify_pwd");
        waitForToast(centre, "lksea_old_password_wrong");
        type(centre, "modify_old_password", "old222");
        type(centre, "modify_new_password", "new222");
        type(centre, "confirm_password", "new223");
        click(centre, "confirm_modify_pwd");
        waitForToast(centre, "lksea_twice_pwd_incorrect");
        type(centre, "confirm_password", "new222");
        click(centre, "confirm_modify_pwd");
        waitForToast(centre, "lksea_modify_success");
        waitForPool();
        assertEquals("new222", DBUtil.getInstance().queryByPassport("centre@example.com").getPassword());

        click(centre, "lksea_user_center_logout");
        LKAccountTest.confirmDialog();
        waitForEvent("logout");
    }

    @Test
    public void userCenterBindsTheGuestToAnEmail() throws Exception {
        Activity game = init();
        registered(game, "taken@example.com", "pass33");
        LKAccount.LKLogin(game, 7);
        Activity screen = follow(game);
        click(screen, "lksea_back");
        click(screen, "lksea_main_guest");
        LKAccountTest.confirmDialog();
        waitForEvent("login 1 guest");

        LKAccount.LKUserCenter(game);
        Activity centre = follow(game);
        click(centre, "lksea_user_center_bind");
        click(centre, "lksea_checked");
        type(centre, "lksea_account", "taken@example.com");
        type(centre, "lksea_password", "pass33");
        click(centre, "lksea_confirm");
        waitForEvent("bindFailed -1407");
        type(centre, "lksea_account", "bound@example.com");
        click(centre, "lksea_confirm");
        waitForEvent("bind 0 bound@example.com");
        // The bind removed the local guest: another tap fails instead of waiting forever.
        events.clear();
        click(centre, "lksea_confirm");
        waitForEvent("bindFailed -1");
        // No pool thread is left waiting after the binds.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0);
    }

    /** A bind deletes the local guest while the login that follows saves the account, on two pool threads. */
    @Test
    public void theAccountStoreTakesASaveAndTheGuestsDeletionAtOnce() throws Exception {
        init();
        for (int i = 0; i < 200; i++) {
            UserInfo user = new UserInfo();
            user.setAccount("user" + i + "@example.com");
            Thread delete = new Thread(() -> DBUtil.getInstance().deleteTourist());
            delete.start();
            DBUtil.getInstance().saveUser(user);
            delete.join();
        }
        assertEquals(200, DBUtil.getInstance().queryAllUser().size());
    }
}
