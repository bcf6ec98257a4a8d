/*
 * Stand-in for the Play billing client (Google's IabHelper sample, not served by a registry) and
 * the billing service behind it. The purchase flow starts the purchase screen for a result; when
 * the host forwards that result, the stand-in answers unpaid, or user-cancelled when the result is
 * RESULT_CANCELED. Only a purchase that a test's own call has set (setPurchase) goes through; it is
 * then owned until consumed. A test may also give the account an owned purchase (setOwned), or
 * have the next inventory query fail (failNextQuery). Asynchronous answers come on the main thread.
 */
package com.taldatec.pay.google.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final Set<String> PAID = new HashSet<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean failNextQuery;
    private static int orders;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int requestCode = -1;
    private String sku;
    private String payload;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The public key is ignored and no purchase signature is checked, unlike the real helper,
     * which verifies each purchase with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** The next purchase flow of this product is paid. */
    public static synchronized void setPurchase(String sku) {
        PAID.add(sku);
    }

    /** The account owns a purchase of this product, made with this payload. */
    public static synchronized void setOwned(String sku, String payload) {
        OWNED.add(new Purchase(sku, payload, "GPA.local-" + (++orders), "com.netease.wyclx"));
    }

    /** The next inventory query fails. */
    public static synchronized void failNextQuery() {
        failNextQuery = true;
    }

    /**
     * Logs nothing, whatever the flag.
     */
    public void enableDebugLogging(boolean enable) {
    }

    /**
     * No call here checks that setup finished or throws IabAsyncInProgressException, unlike the
     * real helper, which throws while another asynchronous call runs.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final IabResult result;
        final Inventory inventory;
        synchronized (IabHelper.class) {
            result = failNextQuery ? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory (querying owned items).")
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            inventory = failNextQuery ? null : new Inventory(OWNED);
            failNextQuery = false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        final boolean owned;
        synchronized (IabHelper.class) {
            owned = OWNED.remove(purchase);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Item not owned"));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        this.requestCode = requestCode;
        this.sku = sku;
        this.payload = extraData;
        this.purchaseListener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (PAID.remove(sku)) {
                purchase = new Purchase(sku, payload, "GPA.local-" + (++orders), context.getPackageName());
                OWNED.add(purchase);
            }
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unpaid: the purchase did not go through."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        return true;
    }

    public void dispose() throws IabAsyncInProgressException {
        purchaseListener = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
