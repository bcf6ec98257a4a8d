package com.taldatec.pay.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sun.net.httpserver.HttpServer;
import com.taldatec.abroad.AccountHarness;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taldatec.pay.google.core.IabHelper;
import com.taldatec.pay.google.utils.LocalRecorder;
import com.taldatec.pay.google.utils.StringUtils;
import com.taltevel.helper.PropertyUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.taldatec.abroad.AccountHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play billing as PlatformState calls it, on the billing stand-in and the stand-in pay servers. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Listener callbacks may come from other threads, so the list is copy-on-write.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final LKPayListener listener = new LKPayListener() {
        public void onFailed(int code, String msg) { results.add("failed " + code); }
        public void onSuccess(String msg) { results.add("success " + msg); }
    };
    private Activity game;

    @After
    public void dispose() {
        // GooglePay is a single shared instance; disposing it after each test keeps one test's
        // state out of the next.
        GooglePay.getInstance().dispose();
    }

    /** LKInit, then the pay init of PlatformState.initPay, from the shipped settings. */
    private void init(String prePayUrl) throws Exception {
        game = AccountHarness.init();
        // Billing needs Play services reported as available; the test stops here otherwise.
        assertEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(game));
        GooglePayInitBean bean = new GooglePayInitBean();
        bean.setChannelId(PropertyUtils.getCfgByKey("taldatec.cpId"));
        bean.setChannelName(PropertyUtils.getCfgByKey("taldatec.cpName"));
        bean.setChannelVersion(PropertyUtils.getCfgByKey("taldatec.cpVer"));
        bean.setGooglePubKey(PropertyUtils.getCfgByKey("google.public.key"));
        // The pre-pay URL is the only setting taken from the caller, so a test can point it at its
        // own server.
        bean.setPrePayUrl(prePayUrl);
        bean.setConsumeUrl(PropertyUtils.getCfgByKey("consume.url"));
        GooglePay.getInstance().initGooglePlay(game, bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(String userName, String productId) {
        PayData data = new PayData();
        data.setProductId(productId);
        data.setUserName(userName);
        data.setServerId("s1");
        data.setGameId("G51");
        data.setRoleId("r1");
        data.setProductName("Gems");
        data.setCustomInfo("attach");
        GooglePay.getInstance().pay(data, listener);
    }

    /** The host forwards the purchase screen's result, as PlatformState.onActivityResult does. */
    private void purchaseResult(int resultCode) throws Exception {
        waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The purchase screen must use request code 100088, the same code handed back below.
        assertEquals(100088, shadowOf(game).getNextStartedActivityForResult().requestCode);
        GooglePay.getInstance().onActivityResult(100088, resultCode, new Intent());
    }

    private void waitForResult(String prefix) throws Exception {
        waitUntil(() -> results.stream().anyMatch(r -> r.startsWith(prefix)));
    }

    /** A payment id issued by the pre-pay server. */
    private static String issuedPayment() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("sign", "s");
        params.put("userName", "u");
        params.put("productId", "gem_10");
        params.put("cpGameId", "G51");
        // One-element array so the listener can set it; "refused" also ends the wait below when
        // the post fails.
        String[] id = new String[1];
        HttpUtils.post(PropertyUtils.getCfgByKey("prepay.url"), params, new HttpListener() {
            public void onSuccess(JSONObject json) { id[0] = json.optString("payMentId"); }
            public void onFailure(int code, String message) { id[0] = "refused"; }
        });
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    private void saveOrder(String payload) {
        Map<String, String> order = new HashMap<>();
        order.put("payload", payload);
        order.put("json", "{\"productId\":\"gem_10\"}");
        order.put("cpGameId", "G51");
        LocalRecorder.saveOrderInfo(game, StringUtils.MapToStr(order));
    }

    @Test
    public void initConsumesOwnedPurchasesAndResendsTheSavedOrder() throws Exception {
        // The harness init comes first so the order can be saved; the pay init runs after the
        // saved order and the owned purchase are in place, as it consumes and resends them.
        game = AccountHarness.init();
        saveOrder(issuedPayment());
        IabHelper.setOwned("gem_10", "earlier");
        init(PropertyUtils.getCfgByKey("prepay.url"));
        // Both must hold: the saved order is gone and a consume succeeded.
        waitUntil(() -> LocalRecorder.getOrderInfo(game).isEmpty()
                && ShadowLog.getLogsForTag("LK_GooglePay").stream().anyMatch(l -> l.msg.equals("onConsumeFinished success")));
    }

    @Test
    public void payAnswersUnpaidOrCancelledByDefault() throws Exception {
        init(PropertyUtils.getCfgByKey("prepay.url"));
        pay("player1", "gem_10");
        shadowOf(Looper.getMainLooper()).idle();
        // A progress dialog shows while the purchase is pending.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        purchaseResult(Activity.RESULT_OK);
        // With no purchase set on IabHelper, even RESULT_OK ends in PAY_OPEN_FAILED.
        waitForResult("failed " + PayCode.PAY_OPEN_FAILED);

        pay("player1", "gem_10");
        purchaseResult(Activity.RESULT_CANCELED);
        waitForResult("failed " + PayCode.PAY_CANCEL);
        // Neither failure leaves an order saved.
        assertTrue(LocalRecorder.getOrderInfo(game).isEmpty());
    }

    @Test
    public void paidPurchaseIsSavedConsumedAndReported() throws Exception {
        init(PropertyUtils.getCfgByKey("prepay.url"));
        IabHelper.setPurchase("gem_20");
        pay("player2", "gem_20");
        purchaseResult(Activity.RESULT_OK);
        // The order is saved before success is reported and removed once consumed.
        assertTrue(LocalRecorder.getOrderInfo(game).contains("gem_20"));
        waitForResult("success PM");
        assertTrue(LocalRecorder.getOrderInfo(game).isEmpty());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // After dispose a late purchase result is ignored: the count stays at the one success
        // above.
        GooglePay.getInstance().dispose();
        IabHelper.setPurchase("gem_20");
        GooglePay.getInstance().onActivityResult(100088, Activity.RESULT_OK, new Intent());
        assertEquals(1, results.size());
    }

    @Test
    public void prePayRefusedOrWithoutPaymentIdFails() throws Exception {
        init(PropertyUtils.getCfgByKey("prepay.url"));
        pay("", "gem_10");
        waitForResult("failed " + PayCode.PYA_OBTAIN_PAYLOAD_FAILED);

        // Port 0 takes any free port; the real one is read back for the URL.
        HttpServer noId = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noId.createContext("/", exchange -> {
            // result 1 but no payMentId: the pay must still fail at the payload step.
            byte[] body = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noId.start();
        try {
            // The first half already added this failure, so the wait below needs a new one.
            results.clear();
            init("http://127.0.0.1:" + noId.getAddress().getPort() + "/prepay.do");
            pay("player3", "gem_10");
            waitForResult("failed " + PayCode.PYA_OBTAIN_PAYLOAD_FAILED);
        } finally {
            noId.stop(0);
        }
    }

    @Test
    public void consumeRefusedForAPayloadThatPrePayNeverIssued() throws Exception {
        init(PropertyUtils.getCfgByKey("prepay.url"));
        saveOrder("PM-forged");
        pay("player4", "gem_10");
        waitForResult("failed " + PayCode.PAY_REQUEST_CONSUME_FAILED);
        // A refused consume keeps the order; it is deleted so no order is left behind.
        assertTrue(LocalRecorder.getOrderInfo(game).contains("PM-forged"));
        LocalRecorder.deleteOrderInfo(game);
    }

    @Test
    public void failedInventoryQueryShowsTheHintDialog() throws Exception {
        // Set before init, since the inventory query runs during init.
        IabHelper.failNextQuery();
        init(PropertyUtils.getCfgByKey("prepay.url"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Error refreshing inventory"));
    }
}
