package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.qrcode.QrCamera;

/**
 * The camera scanner, a second channel ("unisdk_qrcode"): reads a QR code with the camera and
 * hands its text (code 0) to the listener that SdkNeteaseQrCode sets.
 */
public class SdkQRCode extends SdkBase {
    private static final String TAG = "SdkQRCode";
    /**
     * Must be set before a code is read, since onCode calls it directly.
     */
    private OnCodeScannerListener mScannerListener;

    public SdkQRCode(Context ctx) {
        super(ctx);
    }

    @Override
    public String getChannel() {
        return "unisdk_qrcode";
    }

    public void setUniSDKCodeScannerListener(OnCodeScannerListener listener) {
        mScannerListener = listener;
    }

    public void scannerQRCode(String extra) {
        // The extra is only logged.
        UniSdkUtils.d(TAG, "scannerQRCode: " + extra);
        QrCamera.open(new QrCamera.Callback() {
            @Override
            public void onCode(String text) {
                // The listener is read when the code arrives, not when scanning starts; the text
                // is reported with code 0.
                mScannerListener.codeScannerFinish(0, text);
            }
        });
    }
}
