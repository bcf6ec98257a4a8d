package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.server.modules.response.StringResponse;
import com.netease.mpay.oversea.scan.tasks.QrScanConfirmTask;
import com.netease.mpay.oversea.scan.tasks.handlers.ScannerHandler;

import org.json.JSONObject;

import java.util.Map;

/**
 * The scanner's entry: checks a scanned code on the QR login server and confirms a login or a
 * payment made on this phone for the PC.
 */
public class CodeScannerApi {
    private final Activity mActivity;

    public CodeScannerApi(Activity activity, String appChannel, String appId, String udid, MpayConfig.GameLanguage language) {
        mActivity = activity;
        // These settings are static in Consts, so a second instance overwrites the first one's.
        Consts.APP_CHANNEL = appChannel;
        Consts.APP_ID = appId;
        // A null or empty udid falls back to the device id from UDIDLib.
        Consts.UDID = TextUtils.isEmpty(udid) ? UDIDLib.getUDID(activity) : udid;
        setLanguage(language);
    }

    public void setLanguage(MpayConfig.GameLanguage language) {
        Consts.language = language;
    }

    /**
     * Opens the scanner's screen for the scanned text; a login is confirmed with the user's uid,
     * token and sdkData, a payment goes to callback.onScannerNeedPay.
     */
    public void handlerQrCode(String qrCode, String uid, String token, Map<String, String> sdkData,
            ScannerCallback callback, ScannerOptions options) throws Exception {
        // Checked before any screen opens.
        if (callback == null) {
            throw new Exception("ScannerCallback is null");
        }
        // The sdkData entries go in first. uid and token are put after them, so they replace keys
        // with the same names.
        JSONObject confirmData = new JSONObject(sdkData);
        confirmData.put("uid", uid);
        confirmData.put("token", token);
        // The screen gets the values enqueue returns, not the callback and options themselves.
        ScannerHandler.open(mActivity, qrCode, ScannerCallbacksManager.getInstance().enqueue(callback),
                ScannerCallbacksManager.getInstance().enqueue(options), confirmData.toString());
    }

    /** Tells the server the result of the payment code last scanned; sdkData holds its status. */
    public void confirmPay(PayStatus status, Map<String, String> sdkData, final PayConfirmCallback callback) {
        // Uses the uuid and URL that the last scanned payment code set in Consts.
        new QrScanConfirmTask(mActivity, Consts.QRCODE_UUID, Consts.CONFIRM_PAY_URL,
                new JSONObject(sdkData).toString(), new ServerApiCallback<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                // The reply's content is not looked at; any success counts.
                callback.onSuccess();
            }

            @Override
            public void onFailure(int errCode, ApiError error) {
                callback.onFailure();
            }
        }).execute();
    }
}
