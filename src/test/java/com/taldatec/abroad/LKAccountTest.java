package com.taldatec.abroad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.taldatec.abroad.db.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.taldatec.abroad.AccountHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LKAccountTest {

    private static void confirmDialog() {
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
        assertEquals(guest, DBUtil.getInstance().queryTouristUser().getAccount());

        LKAccount.LKLogout(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("logout"));
        LKAccount.LKLogin(game, 7);
        click(follow(game), "lksea_main_guest");
        waitUntil(() -> events.contains("login 1 " + guest) && events.indexOf("login 1 " + guest) != events.lastIndexOf("login 1 " + guest));
    }
}
