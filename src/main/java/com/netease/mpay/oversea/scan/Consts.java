package com.netease.mpay.oversea.scan;

/**
 * The scanner's settings: the QR login server's address, and what CodeScannerApi and a scanned
 * payment code set.
 */
public class Consts {
    /** The QR login server (the stand-in backend on this machine). */
    public static String API_PREFIX = "http://127.0.0.1:18080";

    /**
     * Static, so there is one value for the whole app; set by CodeScannerApi's constructor.
     */
    public static String APP_ID;
    public static String APP_CHANNEL;
    public static String UDID;
    /**
     * Applied by QrScannerActivity when each screen is created.
     */
    public static MpayConfig.GameLanguage language;

    /** The payment code last scanned, and where its result is confirmed. */
    public static String QRCODE_UUID;
    public static String CONFIRM_PAY_URL;
}
