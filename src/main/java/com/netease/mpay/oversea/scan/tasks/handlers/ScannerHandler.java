/*
 * Runs the scanner screen. onCreate restores the ScannerCallback and ScannerOptions registered
 * under the ids in the launch Intent, then passes ScannerApp.call a Runnable that runs start on
 * the scanned text. start matches the text against the configured regex and sends matches to
 * QrScanTask. That response either opens ConfirmHandler for a login code (type 1) or stores the
 * uuid and confirm URL in Consts and reports a payment need (type 2). Text that does not match
 * goes to an external callback if one is set, and otherwise shows an error. Errors, back presses
 * and the confirm screen's result finish the activity and report to the callback.
 */
package com.netease.mpay.oversea.scan.tasks.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.netease.mpay.oversea.scan.Consts;
import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.ScannerApp;
import com.netease.mpay.oversea.scan.ScannerCallback;
import com.netease.mpay.oversea.scan.ScannerCallbacksManager;
import com.netease.mpay.oversea.scan.ScannerOptions;
import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.tasks.QrScanTask;
import com.netease.mpay.oversea.scan.tasks.reponses.QrScanResponse;
import com.netease.mpay.oversea.scan.widgets.Alerters;
import com.netease.mpay.oversea.scan.widgets.ProgressView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerHandler extends ActivityHandler {

    /**
     * Intent extra names written by open and read in onCreate and in start's type-1 branch.
     */
    public static class Key {
        public static String QR_DATA = "qr_data";
        public static String CALLBACK_ID = "callback_id";
        public static String CONFIRM_DATA = "confirm_data";
        public static String OPTION_ID = "option_id";
    }

    private Alerters mAlerters;
    private ScannerCallback mCallback;
    private String mQrData;
    private Resources mResources;
    private QrCodeUUIDData mQrCodeData;
    private ScannerOptions mOptions;

    public ScannerHandler(Activity activity) {
        super(activity);
    }

    /**
     * The callback and options travel as ids, not objects; ScannerCallbacksManager resolves them
     * in onCreate.
     */
    public static void open(Activity parent, final String qrData, final int callbackId, final int optionsID,
            final String confirmData){
        Intent data = new Intent();
        data.putExtra(Key.QR_DATA, qrData);
        data.putExtra(Key.CALLBACK_ID, callbackId);
        data.putExtra(Key.CONFIRM_DATA,confirmData);
        data.putExtra(Key.OPTION_ID,optionsID);
        QrScannerActivity.launchScannerActivity(parent, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityInstance.setContentView(R.layout.netease_mpay_oversea_codescanner__scanner_layout);
        Intent dataBuilder = mActivityInstance.getIntent();
        if (dataBuilder == null) {
            return;
        }
        // Id 0 is the missing-extra default, so a launch without a callback id stops here: the
        // layout is shown but no scan starts.
        int callbackId = dataBuilder.getIntExtra(Key.CALLBACK_ID, 0);
        if (callbackId == 0) {
            return;
        }
        mCallback = ScannerCallbacksManager.getInstance().peek(callbackId);
        mOptions = ScannerCallbacksManager.getInstance().peekOptions(dataBuilder.getIntExtra(Key.OPTION_ID,0));
        mQrData = dataBuilder.getStringExtra(Key.QR_DATA);
        mAlerters = new Alerters(mActivityInstance);
        mResources = mActivityInstance.getResources();
        try {
            // ScannerApp.call is given the Runnable that invokes start. Any exception thrown by
            // the call finishes the screen and reports a cancel if a callback exists.
            ScannerApp.getInstance().call(mActivityInstance, mCallback, (ProgressView) mActivityInstance.findViewById(R.id.progress), new Runnable() {
                @Override
                public void run() {
                    start();
                }

            });
        } catch (Exception e) {
            mActivityInstance.finish();
            if (mCallback != null) {
                mCallback.onScannerCancel();
            }
        }
    }

    private void start() {
        // A null result means the text did not match the configured pattern.
        mQrCodeData = decodeQrCode(mQrData);
        if (mQrCodeData == null) {
            // Non-matching text goes to the caller's external QR callback when the options supply
            // one; the main callback then gets no cancel.
            if (this.mOptions != null && mOptions.scannerExtQrCodeCallback != null) {
                mOptions.scannerExtQrCodeCallback.onFetchQrCode(mQrData);
                mActivityInstance.finish();
            } else {
                this.showErrorMsg(mResources.getString(R.string.netease_mpay_oversea__codescanner_scan_error));
            }
        } else {
            new QrScanTask(mActivityInstance, mQrCodeData.scanUrl, (ProgressView) mActivityInstance.findViewById(R.id.progress), new ServerApiCallback<QrScanResponse>() {
                @Override
                public void onSuccess(QrScanResponse qrScanResponse) {
                    // Only status 1 is processed; any other status shows the outdated-code
                    // message.
                    if (qrScanResponse.status == 1) {
                        try {
                            JSONObject jsonData = new JSONObject(qrScanResponse.data);
                            // The data field is itself a JSON string whose type picks the flow.
                            // Type 1 opens the confirm screen, whose result arrives in
                            // onActivityResult, and type 2 hands off to payment. Other type values
                            // do nothing and leave the screen open.
                            int type = jsonData.getInt("type");
                            if (type == 1) {
                                ConfirmHandler.open(mActivityInstance, qrScanResponse.uuid,
                                        qrScanResponse.confirmUrl, qrScanResponse.data, qrScanResponse.gameName, mActivityInstance.getIntent().getStringExtra(Key.CONFIRM_DATA));
                            } else if (type == 2) {
                                // The uuid and confirm URL are kept in static Consts fields
                                // because the callback receives only the data string.
                                Consts.QRCODE_UUID = qrScanResponse.uuid;
                                Consts.CONFIRM_PAY_URL = qrScanResponse.confirmUrl;
                                mCallback.onScannerNeedPay(qrScanResponse.data);
                                mActivityInstance.finish();
                            }
                        } catch (JSONException e) {
                            // Malformed data, or data without an int type field, is shown as a
                            // generic network error.
                            showErrorMsg(mResources.getString(R.string.netease_mpay_oversea__codescanner_network_err_others));
                        }
                    } else {
                        showErrorMsg(mResources.getString(R.string.netease_mpay_oversea__codescanner_outdated_qrcode));
                    }
                }

                @Override
                public void onFailure(int errorCode, ApiError error) {
                    showErrorMsg(error.reason);
                }
            }).execute();
        }


    }

    private class QrCodeUUIDData {
        String scanUrl;

        QrCodeUUIDData(final String url) {
            scanUrl = url;
        }
    }

    private QrCodeUUIDData decodeQrCode(final String code) {
        // The pattern is compiled on every call from ScannerApp's current config. find accepts a
        // match anywhere in the text, and the whole text, not the matched part, becomes the scan
        // URL. For example, with a pattern of scan, the text abc-scan-42 matches and is stored
        // whole.
        final Pattern p = Pattern.compile(ScannerApp.getInstance().getConfig().regex);
        final Matcher match = p.matcher(code);
        if (match.find()) {
            return new QrCodeUUIDData(code);
        }
        return null;
    }


    /**
     * The alert is not cancelable, and its OK button finishes the screen and then reports a cancel
     * if a callback exists.
     */
    private void showErrorMsg(final String reason) {
        mAlerters.alert(reason, mResources.getString(R.string.netease_mpay_oversea__codescanner_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mActivityInstance.finish();
                if (mCallback != null) {
                    mCallback.onScannerCancel();
                }
            }
        }, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen finishes whatever the result. Only request code 2 with RESULT_OK counts as
        // login success; it passes the data returned under ConfirmHandler.Key.DATA, or null if no
        // Intent came back. Anything else, including the confirm screen's negative button, reports
        // a cancel.
        mActivityInstance.finish();
        if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            if (mCallback != null) {
                String loginData = null;
                if (data != null) {
                    loginData = data.getStringExtra(ConfirmHandler.Key.DATA);
                }
                mCallback.onScannerLoginSuccess(loginData);
            }
        } else {
            if (mCallback != null) {
                mCallback.onScannerCancel();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports a cancel before the default back handling; the returned flag comes from the base
        // handler.
        if (mCallback != null) {
            mCallback.onScannerCancel();
        }
        return super.onBackPressed();
    }
}
