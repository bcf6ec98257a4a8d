package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.game.MessiahNativeActivity;
import com.netease.messiah.Channel;
import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.qrcode.QrCamera;
import com.taltevel.helper.utils.User;

import backend.Backend;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.taldatec.abroad.AccountHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game scans a QR code shown on PC, through SdkMgr as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QrCodeScanTest.EngineShadow.class})
public class QrCodeScanTest {
    // A static list shared by all tests; it is cleared in loggedInGame.
    static final List<String> results = new ArrayList<>();

    @Implements(Channel.class)
    public static class EngineShadow {
        @Implementation
        protected static void NativeOnCodeScannerFinish(int code, String result) {
            // Entries read "code result". The tests' substring(2) only strips single-digit codes.
            results.add(code + " " + result);
        }
    }

    private MessiahNativeActivity game;

    @Before
    public void loggedInGame() throws Exception {
        Backend.start();
        results.clear();
        game = Robolectric.buildActivity(MessiahNativeActivity.class).setup().get();
        ((SdkBase) SdkMgr.getInst()).setLoginStat(1);
        SdkMgr.getInst().setPropStr("UIN", "user1");
        SdkMgr.getInst().setPropStr("SESSION", "session1");
        User.channelUserId = "user1"; // as the account SDK's login sets it
        // Ensures alertAndOk only sees dialogs opened by this test.
        ShadowDialog.reset();
    }

    /** The PC's call to the QR login server. */
    private static JSONObject pc(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Backend.PORT + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Until the server has the phone's confirm of the code. */
    private static void awaitConfirmed(String uuid) throws Exception {
        // Status 2 means the phone's confirm has reached the server.
        waitUntil(() -> {
            try {
                return pc("/qrcode/state?uuid=" + uuid).getInt("status") == 2;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are wrapped.
                throw new AssertionError(e);
            }
        });
    }

    /** The game asks for a scan and the camera is shown text; the scanner's screen opens. */
    private QrScannerActivity scan(String text) {
        // The JSON comes back as "from" in the result (see loginCodeIsConfirmedOrCancelled).
        SdkMgr.getInst().ntPresentQRCodeScanner("{\"from\":\"game\"}", 7);
        assertTrue(QrCamera.show(text));
        // This is the scanner screen the game started for the request.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(QrScannerActivity.class, intent).setup().get();
    }

    /** What {@code from} starts for a result with the request code. */
    private static Intent startedForResult(Activity from, int requestCode) throws Exception {
        // A one-element array so the lambda can hand back the intent.
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each call takes the next started-for-result; anything with another request code is
            // passed over.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.requestCode == requestCode) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The login confirm screen that the scanner opens for a login code. */
    private QrScannerActivity confirmScreen(QrScannerActivity scanner) throws Exception {
        // The confirm screen is started with request code 2.
        return Robolectric.buildActivity(QrScannerActivity.class, startedForResult(scanner, 2)).setup().get();
    }

    private static String tip(Activity confirm) {
        return ((TextView) confirm.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_tip)).getText().toString();
    }

    /** The text of the scanner's alert; its OK ends the scan. */
    private String alertAndOk() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.netease_mpay_oversea__codescanner_alert_message)).getText().toString();
        alert.findViewById(R.id.netease_mpay_oversea__codescanner_alert_btn_positive).performClick();
        // Keeps the next alertAndOk from finding this dialog again.
        ShadowDialog.reset();
        return text;
    }

    @Test
    public void loginCodeIsConfirmedOrCancelled() throws Exception {
        JSONObject code = pc("/qrcode/issue?type=1&name=G51");
        QrScannerActivity scanner = scan(code.getString("qrcode"));
        QrScannerActivity confirm = confirmScreen(scanner);
        // Without setLanguage, the tip is in Korean.
        assertEquals("PC에서 G51에 로그인하시겠습니까?", tip(confirm));
        confirm.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_positive).performClick();
        waitUntil(confirm::isFinishing);
        // The confirm screen's result is not delivered on its own, so it is handed to the scanner
        // here.
        shadowOf(scanner).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        JSONObject state = pc("/qrcode/state?uuid=" + code.getString("uuid"));
        assertEquals(2, state.getInt("status"));
        assertEquals("user1", new JSONObject(state.getString("confirm_data")).getString("uid"));
        JSONObject result = new JSONObject(results.get(0).substring(2));
        assertTrue(results.get(0).startsWith("0 "));
        assertEquals("game", result.getString("from"));
        // data_id is a JSON string whose type matches the issued type=1.
        assertEquals(1, new JSONObject(result.getString("data_id")).getInt("type"));

        code = pc("/qrcode/issue?type=1&name=G51");
        scanner = scan(code.getString("qrcode"));
        confirm = confirmScreen(scanner);
        confirm.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_negative).performClick();
        // A cancel is reported as "3 onScannerCancel" and leaves the code unconfirmed (status 1).
        shadowOf(scanner).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertEquals("3 onScannerCancel", results.get(1));
        assertEquals(1, pc("/qrcode/state?uuid=" + code.getString("uuid")).getInt("status"));
    }

    @Test
    public void payCodeIsCheckedAndItsResultConfirmed() throws Exception {
        // user_id matches the logged-in user1, so the code is accepted.
        String order = "{\"user_id\":\"user1\",\"item_id\":\"gem60\",\"item_numbers\":\"2\",\"platform\":\"ad\",\"role_id\":\"r1\"}";
        JSONObject code = pc("/qrcode/issue?type=2&name=G51&data=" + URLEncoder.encode(order, "UTF-8"));
        QrScannerActivity scanner = scan(code.getString("qrcode"));
        // A pay code shows no confirm screen; the scanner finishes by itself.
        waitUntil(scanner::isFinishing);
        assertTrue(results.get(0).startsWith("0 "));
        assertEquals("user1", new JSONObject(results.get(0).substring(2)).getString("uid"));

        // The store's purchase screen opens on the game; the player leaves it without paying.
        shadowOf(game).receiveResult(startedForResult(game, 100088), Activity.RESULT_CANCELED, null);
        // The server still gets a confirm when the purchase is cancelled.
        awaitConfirmed(code.getString("uuid"));
        JSONObject confirmed = new JSONObject(pc("/qrcode/state?uuid=" + code.getString("uuid")).getString("confirm_data"));
        assertEquals("gem60", confirmed.getString("item_id"));
        // PayStatus.UNKNOWN: an unpaid order ends with status 6
        assertEquals("0", confirmed.getString("status"));
        // Scanning leaves the game's login unchanged.
        assertEquals("user1", SdkMgr.getInst().getPropStr("UIN"));
    }

    @Test
    public void codeOfAnotherDomainGoesToTheGame() throws Exception {
        QrScannerActivity scanner = scan("https://example.org/ticket/42");
        waitUntil(scanner::isFinishing);
        // A code for another domain is passed unchanged to the game with code 21, and is the only
        // result.
        assertEquals("[21 https://example.org/ticket/42]", results.toString());
    }

    @Test
    public void setLanguageChangesTheScannersLanguage() throws Exception {
        SdkMgr.getInst().setPropStr("LANGUAGE_CODE", "EN");
        // Only setLanguage applies LANGUAGE_CODE to the scanner.
        SdkMgr.getInst().ntExtendFunc("{\"methodId\":\"setLanguage\"}");
        QrScannerActivity scanner = scan(pc("/qrcode/issue?type=1&name=G51").getString("qrcode"));
        assertEquals("Log in to G51 on your PC?", tip(confirmScreen(scanner)));
    }

    @Test
    public void expiredCodeShowsTheServersMessage() throws Exception {
        // ttl=0 issues a code that has already expired; the alert shows the server's own text.
        scan(pc("/qrcode/issue?type=1&ttl=0").getString("qrcode"));
        assertEquals("This QR code has expired", alertAndOk());
        // OK on the alert ends the scan as a cancel.
        assertEquals("[3 onScannerCancel]", results.toString());
    }

    @Test
    public void serverErrorAndNoNetworkShowTheNetworkAlert() throws Exception {
        // The server is reachable but has no such path; this gets the same network alert as no
        // server.
        QrScannerActivity scanner = scan("http://127.0.0.1:" + Backend.PORT + "/qrcode/no-such-api");
        String networkError = scanner.getString(R.string.netease_mpay_oversea__codescanner_network_err_others);
        assertEquals(networkError, alertAndOk());

        // Issued while the server is up, so only the network fails.
        String code = pc("/qrcode/issue?type=1").getString("qrcode");
        Backend.stop();
        try {
            scan(code);
            assertEquals(networkError, alertAndOk());
        } finally {
            // Restarted even on failure, so later tests find the server.
            Backend.start();
        }
    }

    @Test
    public void payCodeOfAnotherAccountIsRefusedWithAToast() throws Exception {
        String order = "{\"user_id\":\"user2\",\"item_id\":\"gem60\",\"item_numbers\":\"1\"}";
        JSONObject code = pc("/qrcode/issue?type=2&data=" + URLEncoder.encode(order, "UTF-8"));
        waitUntil(scan(code.getString("qrcode"))::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("same account"));
        // The toast uses its own layout, with an icon as its first child.
        assertTrue(((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
        // A refused pay code is still confirmed to the server.
        awaitConfirmed(code.getString("uuid"));
    }
}
