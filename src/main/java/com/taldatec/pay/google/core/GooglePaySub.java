/*
 * Abstract base for billing flows, holding the billing service binding, the IabHelper, the
 * activity and one shared listener. mServiceConn keeps mService set while the service is bound.
 * GooglePayListener chains the steps: a successful setup queries the inventory, and each purchase
 * found is then sent for consumption, with results logged. A failed query shows an alert on
 * mActivity instead. Subclasses set mHelper and mActivity, which these callbacks use. showProgress
 * posts dialog creation to the main thread; hideProgress dismisses it.
 */
package com.taldatec.pay.google.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.taldatec.pay.google.HintDialog;
import com.taldatec.pay.google.utils.GooglePayLogger;

import java.util.List;

public abstract class GooglePaySub {
    public final static int REQUEST_CODE = 100088;
    protected IInAppBillingService mService;
    protected IabHelper mHelper;
    protected Activity mActivity;
    /**
     * One instance serves as the setup, inventory-query and consume callback, so the whole chain
     * reports back here.
     */
    protected GooglePayListener mGooglePayListener = new GooglePayListener();
    protected ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so a null mService means no bound billing service.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the billing service interface.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * 查询商品回调
     */
    private class GooglePayListener implements IabHelper.OnIabSetupFinishedListener,
            IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener{

        @Override
        public void onIabSetupFinished(IabResult result) {
            GooglePayLogger.i("onIabSetupFinished result=" + result);
            if (result.isSuccess()) {
                try {
                    // If a query is already running, the exception is only printed and this query
                    // is skipped.
                    mHelper.queryInventoryAsync(mGooglePayListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            GooglePayLogger.d("onQueryInventoryFinished result=" + result + ", inv=" + (inv == null ? null : inv.getAllPurchases()));
            if (result.isFailure()) {
                // A failed query shows its message in an alert and returns before any purchase is
                // consumed.
                HintDialog.getInstance().ShowAlertDialog(mActivity, "Error", result.getMessage());
                return;
            }
            List<Purchase> purList = inv.getAllPurchases();
            GooglePayLogger.i("product size:" + purList.size());
            if (purList != null && purList.size() > 0) {
                // Each purchase is consumed separately. A purchase whose consumeAsync call throws
                // is left unconsumed, and the loop moves on.
                for (Purchase purchase : purList) {
                    try {
                        mHelper.consumeAsync(purchase, mGooglePayListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            GooglePayLogger.d("onConsumeFinished purchase=" + purchase + ", result=" + result);
            if (result.isSuccess()) {
                GooglePayLogger.i("onConsumeFinished success");
            }
        }
    }

    private ProgressDialog progressDialog;
    /**
     * 展示进度条
     */
    protected void showProgress(final Context context) {
        // Posting to the main looper lets callers use showProgress from any thread, while the
        // dialog is built on the main thread.
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                // Only one dialog at a time: a call while a dialog is showing does nothing, and a
                // null context shows nothing.
                if (progressDialog != null && progressDialog.isShowing()) return;
                if(context != null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Server connection...");
                    progressDialog.show();
                }
            }
        });

    }

    /**
     * Does nothing before showProgress's posted runnable has run.
     */
    protected void hideProgress(){
        if (progressDialog != null) progressDialog.dismiss();
    }

}
