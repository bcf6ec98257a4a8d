/*
 * Immutable holder for an optional callback that receives the content of a fetched QR code, built
 * through Builder.
 */
package com.netease.mpay.oversea.scan;

public class ScannerOptions {

    public final ScannerExtQrCodeCallback scannerExtQrCodeCallback;

    public interface ScannerExtQrCodeCallback {

        void onFetchQrCode(String qrCodeContent);
    }

    public static final class Builder {
        private ScannerExtQrCodeCallback scannerExtQrCodeCallback;

        /**
         * Each call replaces the earlier callback; building without calling it leaves the field
         * null.
         */
        public Builder add(ScannerExtQrCodeCallback c) {
            this.scannerExtQrCodeCallback = c;
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions(scannerExtQrCodeCallback);
        }
    }

    private ScannerOptions(ScannerExtQrCodeCallback scannerExtQrCodeCallback) {
        this.scannerExtQrCodeCallback = scannerExtQrCodeCallback;
    }
}
