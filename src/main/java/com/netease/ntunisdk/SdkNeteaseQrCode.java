/*
 * Runs a QR code scan on top of the host SDK manager and settles any payment the scan asks for.
 * presentQRCodeScanner triggers a web login, then qrCodeScanner builds session and channel data
 * and opens a secondary scanner instance. The scanned text goes to the scanner API, which reports
 * a login or a needed payment through callbacks. A payment payload becomes an order checked
 * through the manager, and notifyOrderFinish reports the outcome back through confirmPay.
 * mScannerApi is created lazily by initApi, mOptions is set in init, and mCacheUid carries the
 * "UIN" value from performPay to notifyOrderFinish.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.oversea.scan.CodeScannerApi;
import com.netease.mpay.oversea.scan.MpayConfig;
import com.netease.mpay.oversea.scan.PayConfirmCallback;
import com.netease.mpay.oversea.scan.PayStatus;
import com.netease.mpay.oversea.scan.ScannerCallback;
import com.netease.mpay.oversea.scan.ScannerOptions;
import com.netease.ntunisdk.base.OnCodeScannerListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNeteaseQrCode extends SdkBase {
    private static final String TAG = "SdkNeteaseQrCode";
    private static final String CHANNEL = "netease_oversea_qrcode";
    private static final String VER = "2.0.2";
    /**
     * Manager int property that init sets to 1.
     */
    private static final String KEY_QRCODE_UID_IGNORE = "QRCODE_UID_IGNORE";

    /**
     * Stays null until initApi runs. extendFunc and notifyOrderFinish call initApi before use, and
     * qrCodeScanner calls it before openScanner, whose callback uses this field.
     */
    private CodeScannerApi mScannerApi;
    /**
     * Holds the manager's "UIN" as it was before performPay may replace it with the web user id.
     * notifyOrderFinish writes it back after confirmPay.
     */
    private String mCacheUid;
    /**
     * Built in init and passed to every handlerQrCode call, so it is null if init has not run.
     */
    private ScannerOptions mOptions;

    /**
     * Receives QR text that the scanner API hands back as external. It is reported with code 21,
     * the same code that openScanner's listener accepts as a scan result.
     */
    private ScannerOptions.ScannerExtQrCodeCallback mScannerExtQrCodeCallback = new ScannerOptions.ScannerExtQrCodeCallback() {
        @Override
        public void onFetchQrCode(String msg) {
            UniSdkUtils.i(TAG, "外部二维码: " + msg);
            codeScannerDone(21, msg);
        }
    };


    /**
     * Marks this instance with the second-channel and no-pay features. The account and order
     * overrides below are empty or return null, so the class acts only through
     * presentQRCodeScanner and extendFunc.
     */
    public SdkNeteaseQrCode(Context ctx) {
        super(ctx);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    /* ===========================================================  重载函数  =========================================================== */
    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.d(TAG, "init");
        // Only registers the external QR callback; the scanner API itself is not created until
        // initApi.
        mOptions = new ScannerOptions.Builder().add(mScannerExtQrCodeCallback).build();

        SdkMgr.getInst().setPropInt(KEY_QRCODE_UID_IGNORE, 1);
        if (initListner != null) {
            // Finishes init at once with code 0, since nothing here can fail.
            initListner.finishInit(0);
        }
    }

    /**
     * Builds the scanner API on the first call only and reuses it afterwards. A later language
     * change must therefore go through setLanguage, as extendFunc does. myCtx must be an Activity,
     * or the cast throws.
     */
    private void initApi() {
        UniSdkUtils.d(TAG, "initApi");
        if (mScannerApi == null) {
            String appId = SdkMgr.getInst().getPropStr("JF_GAMEID");
            UniSdkUtils.d(TAG, "appid(jf_gameid)=" + appId);
            mScannerApi = new CodeScannerApi((Activity) myCtx,
                    SdkMgr.getInst().getAppChannel(),
                    appId,
                    SdkMgr.getInst().getUdid(),
                    getLanguage());
        }
    }

    /**
     * Maps the manager's LANGUAGE_CODE by exact, case-sensitive match. "ZH_HANT" gives ZH_HK,
     * while "zh_cn", an unknown code or null gives EN, because equals on null returns false.
     */
    private MpayConfig.GameLanguage getLanguage() {
        String langCode = SdkMgr.getInst().getPropStr("LANGUAGE_CODE");
        MpayConfig.GameLanguage lang = MpayConfig.GameLanguage.EN;

        if ("ZH_HANS".equals(langCode) || "ZH_CN".equals(langCode)) {
            lang = MpayConfig.GameLanguage.ZH_CN;
        } else if ("ZH_HANT".equals(langCode) || "ZH_HK".equals(langCode)) {
            lang = MpayConfig.GameLanguage.ZH_HK;
        } else if ("ZH_TW".equals(langCode)) {
            lang = MpayConfig.GameLanguage.ZH_TW;
        } else if ("EN".equals(langCode)) {
            lang = MpayConfig.GameLanguage.EN;
        } else if ("JA".equals(langCode)) {
            lang = MpayConfig.GameLanguage.JA;
        } else if ("KO".equals(langCode)) {
            lang = MpayConfig.GameLanguage.KO;
        } else if ("PT".equals(langCode)) {
            lang = MpayConfig.GameLanguage.PT;
        } else if ("RU".equals(langCode)) {
            lang = MpayConfig.GameLanguage.RU;
        } else if ("DE".equals(langCode)) {
            lang = MpayConfig.GameLanguage.DE;
        } else if ("ES".equals(langCode)) {
            lang = MpayConfig.GameLanguage.ES;
        } else if ("TH".equals(langCode)) {
            lang = MpayConfig.GameLanguage.TH;
        } else if ("VI".equals(langCode)) {
            lang = MpayConfig.GameLanguage.VI;
        }

        return lang;
    }

    /**
     * login, checkOrder, logout, openManager and upLoadUserInfo do nothing, and the session and
     * uid getters return null.
     */
    @Override
    public void login() {
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo product) {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        // Reports the same VER string as getSDKVersion.
        return getSDKVersion();
    }

    /**
     * Acts only when methodId equals "setLanguage" in any case. The new language is read from the
     * LANGUAGE_CODE property, not from params, so the caller must set that property first. Invalid
     * JSON and any other exception are caught and ignored.
     */
    @Override
    public void extendFunc(String params) {
        UniSdkUtils.i(TAG, "extendFunc: " + params);
        try {
            JSONObject json = new JSONObject(params);
            String methodId = json.optString("methodId");
            if ("setLanguage".equalsIgnoreCase(methodId)) {
                // 如果切换语言
                initApi();
                mScannerApi.setLanguage(getLanguage());
            }
        } catch (Exception e) {}

    }

    /* ===========================================================  跨平台接口  =========================================================== */
    @Override
    public void presentQRCodeScanner(String extra, int requestCode) {
        UniSdkUtils.d(TAG, "presentQRCodeScanner: " + extra + "/" + requestCode);

        // Without a prior login, the scan is refused with code 1 and no web login is attempted.
        if (!SdkMgr.getInst().hasLogin()) {
            UniSdkUtils.d(TAG, "没有登陆");
            codeScannerDone(1, "没有登陆");
            return;
        }

        ((SdkBase) SdkMgr.getInst()).setWebLoginByCodeScannerListener(new OnLoginDoneListener() {
            // Carries the caller's extra and requestCode into qrCodeScanner together with the web
            // login result code.
            @Override
            public void loginDone(int errCode) {
                qrCodeScanner(errCode, extra, requestCode);
            }
        }, 1);

        ((SdkBase) SdkMgr.getInst()).webLoginByCodeScanner();
    }

    /**
     * Builds a query string of fixed fields plus the channel map entries, then Base64-encodes it
     * and URL-encodes the result. Only sessionid, sdk_version and map values are URL-encoded
     * inside the string, and a null session or version becomes the literal text "null". username
     * joins WEB_UID, platform and channel with a fixed suffix.
     */
    private String getJFSauth() {
        String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String sessionid = SdkMgr.getInst().getPropStr("WEB_SESSION");
        String sdk_version = SdkMgr.getInst().getSDKVersion(SdkMgr.getInst().getChannel());
        StringBuilder strBuilder = new StringBuilder();
        try {
            String mustParam = String.format("gameid=%s&login_channel=%s&app_channel=%s&platform=%s&username=%s&udid=%s&sessionid=%s&sdk_version=%s",
                    jf_game_id,
                    SdkMgr.getInst().getChannel(),
                    SdkMgr.getInst().getAppChannel(),
                    SdkMgr.getInst().getPlatform(),
                    SdkMgr.getInst().getPropStr("WEB_UID") + "@" + SdkMgr.getInst().getPlatform() + "." + SdkMgr.getInst().getChannel() + ".sdk-login.example",
                    SdkMgr.getInst().getUdid(),
                    sessionid == null ? "null" : URLEncoder.encode(sessionid, "UTF-8"),
                    sdk_version == null ? "null" : URLEncoder.encode(sdk_version, "UTF-8"));
            strBuilder.append(mustParam);
            Map<String, String> jfSauthChannelMap = ((SdkBase) SdkMgr.getInst()).getJfSauthChannelMap();
            // Map entries follow the fixed fields with their keys left unencoded, so a key equal
            // to a fixed one appears twice.
            for (String key : jfSauthChannelMap.keySet()) {
                strBuilder.append("&").append(key).append("=").append(URLEncoder.encode(jfSauthChannelMap.get(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "UnsupportedEncodingException" + e.getMessage());
        }
        UniSdkUtils.d(TAG, "NeteaseCodeScanner SAUTH_STR:" + strBuilder.toString());
        String SAUTH_STR = "";
        try {
            // getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks,
            // which the URL encoding then escapes.
            SAUTH_STR = URLEncoder.encode(Base64.encodeToString(strBuilder.toString().getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "URLEncoder.encode Base64.encodeToString exception:" + e.getMessage());
        }
        return SAUTH_STR;
    }
  
    /**
     * Holds the same data as getJFSauth in JSON form, but with the raw WEB_UID as sdkuid. Channel
     * map entries can overwrite fixed keys of the same name. With org.json, putting a null value
     * removes the key, so a missing session is left out rather than written as "null".
     */
    private String getJFSauthJson() {
        String jf_game_id = SdkMgr.getInst().getPropStr("JF_GAMEID");
        String sessionid = SdkMgr.getInst().getPropStr("WEB_SESSION");
        String sdk_version = SdkMgr.getInst().getSDKVersion(SdkMgr.getInst().getChannel());
        JSONObject sauthJson = new JSONObject();
        try {
            sauthJson.put("gameid", jf_game_id);
            sauthJson.put("login_channel", SdkMgr.getInst().getChannel());
            sauthJson.put("app_channel", SdkMgr.getInst().getAppChannel());
            sauthJson.put("platform", SdkMgr.getInst().getPlatform());
            sauthJson.put("sdkuid", SdkMgr.getInst().getPropStr("WEB_UID"));
            sauthJson.put("udid", SdkMgr.getInst().getUdid());
            sauthJson.put("sessionid", sessionid);
            sauthJson.put("sdk_version", sdk_version);
          
            Map<String, String> jfSauthChannelMap = ((SdkBase) SdkMgr.getInst()).getJfSauthChannelMap();
            for (String key : jfSauthChannelMap.keySet()) {
                sauthJson.put(key, jfSauthChannelMap.get(key));
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "sauthJson JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        UniSdkUtils.d(TAG, "NeteaseCodeScanner SAUTH_JSON:" + sauthJson.toString());
        String SAUTH_JSON = "";
        try {
            SAUTH_JSON = URLEncoder.encode(Base64.encodeToString(sauthJson.toString().getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "URLEncoder.encode Base64.encodeToString exception:" + e.getMessage());
        }
        return SAUTH_JSON;
    }

    /**
     * loginCode 0 proceeds to the scan. Both a cancel (1) and any other failure are reported to
     * the caller as code 3, differing only in the message.
     */
    private void qrCodeScanner(int loginCode, final String extra, final int requestCode) {
        UniSdkUtils.d(TAG, "mobile uid:" + SdkMgr.getInst().getPropStr("UIN"));
        UniSdkUtils.d(TAG, "login code:" + loginCode);
        if (loginCode == 0) {
            String uid = SdkMgr.getInst().getPropStr("WEB_UID");
            String token = SdkMgr.getInst().getPropStr("WEB_SESSION");
            UniSdkUtils.d(TAG, "uid:" + uid);
          
            Map<String, String> jfSauthChannelMap = ((SdkBase) SdkMgr.getInst()).getJfSauthChannelMap();
            JSONObject extraUniDataJson = new JSONObject();
            // Passed to the scanner API as the payment context; ext_info and pay_channel are added
            // below.
            Map<String, String> sdkData = new HashMap<String, String>();
            sdkData.put("gv", String.valueOf(UniSdkUtils.getAppVersionCode(myCtx)));
            sdkData.put("user_id", uid);
            sdkData.put("session", token);
            sdkData.put("device_id", SdkMgr.getInst().getPropStr("DEVICE_ID"));
            sdkData.put("login_channel", SdkMgr.getInst().getChannel());
            sdkData.put("app_channel", SdkMgr.getInst().getAppChannel());
            sdkData.put("jf_game_id", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            try {
                if (jfSauthChannelMap != null && !jfSauthChannelMap.isEmpty()) {
                    for (String key : jfSauthChannelMap.keySet()) {
                        extraUniDataJson.put(key, jfSauthChannelMap.get(key));
                    }
                }
                extraUniDataJson.put("extra", extra);
                extraUniDataJson.put("requestCode", requestCode);
                // new JSONObject(sdkData) copies the map as it is now, so the nested sdkData lacks
                // the ext_info and pay_channel entries added later.
                extraUniDataJson.put("sdkData", new JSONObject(sdkData));
                extraUniDataJson.put("SAUTH_STR", getJFSauth());
                extraUniDataJson.put("SAUTH_JSON", getJFSauthJson());
            } catch (JSONException e) {
                UniSdkUtils.e(TAG, "extraUniData JSONException:" + e.getMessage());
                e.printStackTrace();
            }
          
            String extraUniData = extraUniDataJson.toString();
            UniSdkUtils.d(TAG, "extraUniData:" + extraUniData);
            // ext_info carries the whole bundle of channel map entries, the caller's extra,
            // requestCode, the sdkData copy and both sauth strings.
            sdkData.put("ext_info", extraUniData);

            String payChannel = null;
            HashSet<String> payChannelSet = new HashSet<String>();
            // Normalises the app channel by dropping every "_appchannel" and everything up to the
            // first "@". For example, "x_appchannel@abc" becomes "x@abc" and then "abc".
            String appChannel = SdkMgr.getInst().getAppChannel();
            appChannel = appChannel.replace("_appchannel", "");
            if (appChannel.contains("@")) {
                appChannel = appChannel.substring(appChannel.indexOf("@") + 1);
            }

            Hashtable<String, OrderInfo.ProductInfo> productList = OrderInfo.getProductList();
            if (!productList.isEmpty()) {
              // Stops at the first product whose pay channel differs from the unified channel, so
              // the set holds at most one entry. Which product is found first depends on Hashtable
              // iteration order.
              for (Map.Entry<String, OrderInfo.ProductInfo> entry : productList.entrySet()) {
                  UniSdkUtils.d(TAG, "entry:" + entry);
                  String pId = entry.getKey();
                  String itemPayChannel = SdkMgr.getInst().getPayChannelByPid(pId);
                  if (!itemPayChannel.equals("netease_global")) { // 如果指定了pay channel, 并且不是统一渠道支付
                    payChannelSet.add(itemPayChannel);
                    break;
                  }
              }
            }

            UniSdkUtils.i(TAG, "payChannelSet: " + payChannelSet);
            // The set's single entry is used unless it equals appChannel, and an empty set falls
            // back to appChannel. In effect, a product with channel "chanA" gives "chanA", and no
            // such product gives the normalised app channel.
            if (!payChannelSet.isEmpty()) {
              if (payChannelSet.contains(appChannel)) {
                payChannel = appChannel;
              } else {
                payChannel = payChannelSet.iterator().next();
              }
            }
            if (payChannel == null) payChannel = appChannel;
            UniSdkUtils.d(TAG, "payChannel:" + payChannel);

            sdkData.put("pay_channel", payChannel);
            // Must run before openScanner, because the scan callback calls handlerQrCode on
            // mScannerApi.
            initApi();
            openScanner(uid, token, sdkData, extra);

        } else if (loginCode == 1) {
            UniSdkUtils.d(TAG, "用户取消登录");
            codeScannerDone(3, "用户取消登录");
        } else {
            UniSdkUtils.d(TAG, "登陆失败");
            codeScannerDone(3, "登陆失败");
        }
    }

    /**
     * Reads the private "sdkInstMap" field declared on the direct superclass of the manager object
     * through reflection. Reflection failures are logged and yield null, which openScanner treats
     * the same as a missing scanner entry.
     */
    private Map<String, SdkBase> getSecSdkInstMap() {
        try {
            SdkBase sb = (SdkBase) SdkMgr.getInst();
            Class<?> superClz = sb.getClass().getSuperclass();
            Field f = superClz.getDeclaredField("sdkInstMap");
            f.setAccessible(true);
            Object obj = f.get(sb);
            return (Map<String, SdkBase>) obj;
        } catch (NoSuchFieldException e) {
            UniSdkUtils.e(TAG, "getSecSdkInstMap：" + e.getMessage());
        } catch (IllegalAccessException e) {
            UniSdkUtils.e(TAG, "getSecSdkInstMap：" + e.getMessage());
        } catch (IllegalArgumentException e) {
            UniSdkUtils.e(TAG, "getSecSdkInstMap：" + e.getMessage());
        }
        return null;
    }

    /**
     * Needs a "unisdk_qrcode" entry in the secondary instance map. Without it, only an error is
     * logged and codeScannerDone is not called.
     */
    private void openScanner(final String uid, final String token, final Map<String, String> sdkData, final String extra) {
        Map<String, SdkBase> secInstMap = getSecSdkInstMap();

        if ((null == secInstMap) || (!secInstMap.containsKey("unisdk_qrcode"))) {
            UniSdkUtils.e(TAG, "not pack unisdk_qrcode library");
        } else {
            UniSdkUtils.d(TAG, "start unisdk_qrcode");
          
            SdkQRCode sdkQrcode = (SdkQRCode) secInstMap.get("unisdk_qrcode");
            sdkQrcode.setUniSDKCodeScannerListener(new OnCodeScannerListener() {

                @Override
                public void codeScannerFinish(int errCode, String errMsg) {
                    UniSdkUtils.d(TAG, "unisdkQrCodeScanner, code:" + errCode + ", result:" + errMsg);
                    // Codes 0 and 21 with non-empty text go to the scanner API. Empty text and
                    // every other code are passed to the caller unchanged.
                    if (errCode == 0 || errCode == 21) {
                        if (TextUtils.isEmpty(errMsg)) {
                            codeScannerDone(errCode, errMsg);
                        } else {
                            try {
                                // Any exception from handlerQrCode is only logged, so the caller
                                // receives no result for that scan.
                                mScannerApi.handlerQrCode(errMsg, uid, token, sdkData, new ScannerCallback() {
                                    @Override
                                    public void onScannerCancel() {
                                        UniSdkUtils.d(TAG, "onScannerCancel");

                                        codeScannerDone(3, "onScannerCancel");
                                    }

                                    @Override
                                    public void onScannerLoginSuccess(String msg) {
                                        UniSdkUtils.d(TAG, "onScannerLoginSuccess: " + msg);
                                        // A login result carries an empty uid, while a payment
                                        // result below carries the web uid.
                                        codeScannerDone(0, callbackResult("", msg, extra));
                                    }

                                    @Override
                                    public void onScannerNeedPay(String msg) {
                                        UniSdkUtils.d(TAG, "onScannerNeedPay: " + msg);
                                        // Success is reported before performPay runs, so the
                                        // caller sees code 0 even if the later order fails. The
                                        // payment outcome goes only through confirmPay.
                                        codeScannerDone(0, callbackResult(uid, msg, extra));
                                        // 处理支付
                                        performPay(msg);
                                    }
                                }, mOptions);
                            } catch (Exception e) {
                                UniSdkUtils.e(TAG, "handlerQrCode error: " + e);
                            }
                        }
                    } else {
                        codeScannerDone(errCode, errMsg);
                    }
                }
            });
            // Starts the secondary scanner, whose result arrives in the listener set just above.
            sdkQrcode.scannerQRCode("");
        }
    }

    /**
     * Adds uid and data_id to the caller's JSON extra, or to a new object if extra is empty. For
     * example, extra {"a":1} with uid "u" and dataId "m" gives {"a":1,"uid":"u","data_id":"m"}. If
     * extra is not valid JSON, it is returned unchanged.
     */
    private String callbackResult(String uid, String dataId, String extra) {
        try {
            JSONObject data;
            if (TextUtils.isEmpty(extra)) {
                data = new JSONObject();
            } else {
                data = new JSONObject(extra);
            }
            data.put("uid", uid);
            data.put("data_id", dataId);
            extra = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.e(TAG, "数据json解析错误, extra:" + extra);
        }
        return extra;
    }

    /**
     * Turns the payment payload into an order. The listener that will call notifyOrderFinish is
     * registered before any order is made. A missing or non-numeric item_numbers makes parseInt
     * throw, which the outer catch only logs, so no order is checked and nothing is confirmed.
     */
    private void performPay(String packerid) {
        try {
            JSONObject json = new JSONObject(packerid);
            String guid = json.optString("user_id");
            String pid = json.optString("item_id");
            String platform = json.optString("platform");
            String extInfo = json.optString("ext_info");

            String jf_gameid = SdkMgr.getInst().getPropStr("JF_GAMEID");
            // Either the feature flag or a game id prefix turns off both account checks below.
            boolean ignoreCheck = SdkMgr.getInst().hasFeature("UNISDK_IGNORE_QRCODE_CHECK") || jf_gameid.startsWith("h45na");
            // An empty platform, "ad" or "android" in any case counts as matching; any other
            // platform does not.
            boolean platEq = TextUtils.isEmpty(platform) || platform.equalsIgnoreCase("ad") || platform.equalsIgnoreCase("android");
            boolean uidEq = guid.equals(SdkMgr.getInst().getPropStr("UIN"));
          
            UniSdkUtils.i(TAG, "ignoreCheck:" + ignoreCheck + ", platformEq:" + platEq + ", uidEq:" + uidEq);
            UniSdkUtils.d(TAG, "web uid:" + guid + ", mobile uid:" + SdkMgr.getInst().getPropStr("UIN"));
            ((SdkBase) SdkMgr.getInst()).setWebOrderByCodeScannerListener(new WebOrderCheckListener(json), 1);

            String quantity = json.optString("item_numbers");
            String hostid = json.optString("host_id");
            String vip_level = "0";
            String hostname = "0";
            String rolename = "0";
            String roleid = json.optString("role_id");
            String rolelv = "0";
            String left_money = "0";
            String org_name = "0";
            String aid = json.optString("aid");
            String currency = json.optString("currency");

            UniSdkUtils.d(TAG, "aid:" + aid);
          
            String by_unisdk = "1";

            // Passes the payload's ext_info to the manager before the order is created.
            SdkMgr.getInst().setPropStr("UNISDK_SERVER_PRIVATEPARAM", extInfo); // 游戏的拓展数据
            // Starts from the full payload and adds the role fields, most of which are fixed "0"
            // values.
            JSONObject qrcodeParamsJson = new JSONObject(packerid);
            {
                qrcodeParamsJson.put("UIN", guid);
                qrcodeParamsJson.put("USERINFO_HOSTID", hostid);
                qrcodeParamsJson.put("USERINFO_HOSTNAME", hostname);
                qrcodeParamsJson.put("USERINFO_BALANCE", left_money);
                qrcodeParamsJson.put("USERINFO_ORG", org_name);
                qrcodeParamsJson.put("USERINFO_UID", roleid);
                qrcodeParamsJson.put("USERINFO_NAME", rolename);
                qrcodeParamsJson.put("USERINFO_VIP", vip_level);
                qrcodeParamsJson.put("USERINFO_GRADE", rolelv);

                try {
                    // USERINFO_AID is added only when aid parses as an int; otherwise the key is
                    // simply absent.
                    qrcodeParamsJson.put("USERINFO_AID", Integer.parseInt(aid));
                } catch (NumberFormatException e) {
                    UniSdkUtils.e(TAG, "aid parseInt exception");
                }

                qrcodeParamsJson.put("GAME_UID", "");
                qrcodeParamsJson.put("UNISDK_EXT_INFO", by_unisdk);
            }
          
            OrderInfo oi = new OrderInfo(pid);
            {
                oi.setCount(Integer.parseInt(quantity));
                oi.setOrderDesc(oi.getProductName());
                // Uses a fixed default currency text when the payload gives none.
                oi.setOrderCurrency(TextUtils.isEmpty(currency) ? "仙玉" : currency);
                oi.setIsWebPayment(true);
                oi.setQrCodeParams(qrcodeParamsJson.toString());
            }
          
            // Saved before the UIN may be overwritten, so notifyOrderFinish can restore it on both
            // the order and the error path.
            mCacheUid = SdkMgr.getInst().getPropStr("UIN");
            // The order is checked only when both the uid and the platform match, or when checks
            // are ignored. Otherwise, the message names a platform mismatch if the uid matched,
            // and an account mismatch if it did not.
            if ((uidEq && platEq) || ignoreCheck) {
                // Temporarily makes the web user the current UIN for the order check.
                SdkMgr.getInst().setPropStr("UIN", guid);
                SdkMgr.getInst().ntCheckOrder(oi);
            } else {
                orderFinishAsError(json, pid, uidEq ? "生成二维码的账号和手机端登陆账号平台不一致" : "生成二维码的账号和手机端登陆账号不一致");
            }
        } catch (Exception e) {
            UniSdkUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Reports a refused payment as a failed order with status 3, so notifyOrderFinish confirms it
     * as FAILURE. An empty pid becomes "-1", and a toast tells the user to use the same account.
     */
    private void orderFinishAsError(final JSONObject sdkDataJson, String pid, String reason) {
        if (TextUtils.isEmpty(pid)) {
            pid = "-1";
        }
        OrderInfo oi = new OrderInfo(pid);
        {
            oi.setOrderId("null");
            oi.setOrderStatus(3);
            oi.setOrderErrReason(reason);
            oi.setIsWebPayment(true);
        }
        notifyOrderFinish(sdkDataJson, oi);

        QrcodeToastUtil.showErrorToast(myCtx, "Please complete transaction using the same account as used in the PC cross-platform game.");
    }

    /**
     * Fills only keys that are missing or empty, so values from the payload always win.
     * purchase_time is in whole seconds; for example, 12345678 ms gives "12345".
     */
    private void checkValid(Map<String, String> sdkDataMap, OrderInfo oi, PayStatus payStatus) {

        String gv = sdkDataMap.get("gv");
        if (TextUtils.isEmpty(gv)) {
            sdkDataMap.put("gv", String.valueOf(UniSdkUtils.getAppVersionCode(myCtx)));
        }

        String session = sdkDataMap.get("session");
        if (TextUtils.isEmpty(session)) {
            sdkDataMap.put("session", SdkMgr.getInst().getPropStr("WEB_SESSION"));
        }

        String orderId = sdkDataMap.get("order_id");
        if (TextUtils.isEmpty(orderId)) {
            sdkDataMap.put("order_id", oi.getOrderId());
        }

        String purchaseTime = sdkDataMap.get("purchase_time");
        if (TextUtils.isEmpty(purchaseTime)) {
            sdkDataMap.put("purchase_time", String.valueOf(System.currentTimeMillis() / 1000));
        }

        String itemName = sdkDataMap.get("item_name");
        if (TextUtils.isEmpty(itemName)) {
            sdkDataMap.put("item_name", oi.getProductName());
        }

        String status = sdkDataMap.get("status");
        if (TextUtils.isEmpty(status)) {
            // The value is the enum ordinal, so it follows PayStatus's declaration order.
            sdkDataMap.put("status", String.valueOf(payStatus.ordinal()));
        }

        String deviceId = sdkDataMap.get("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            sdkDataMap.put("device_id", SdkMgr.getInst().getPropStr("DEVICE_ID"));
        }

        String jfGameId = sdkDataMap.get("jf_game_id");
        if (TextUtils.isEmpty(jfGameId)) {
            sdkDataMap.put("jf_game_id", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        }

        String extInfo = sdkDataMap.get("ext_info");
        if (TextUtils.isEmpty(extInfo)) {
            // Falls back to the whole order serialised as JSON.
            sdkDataMap.put("ext_info", OrderInfo.obj2Json(oi).toString());
        }
        UniSdkUtils.d(TAG, "checkValid: " + sdkDataMap);
    }

    /**
     * Status 2 or 10 is confirmed as SUCCESS, 3 as FAILURE and anything else as UNKNOWN. The
     * payload's values are turned into strings, so nested objects become JSON text and a value
     * that cannot be read becomes "". The confirm callbacks only log.
     */
    private void notifyOrderFinish(final JSONObject rawSdkDataJson, OrderInfo oi) {
      UniSdkUtils.d(TAG, "notifyOrderFinish: " + OrderInfo.obj2Json(oi));
      UniSdkUtils.d(TAG, "notifyOrderFinish: " + rawSdkDataJson);
      PayStatus payStatus = PayStatus.UNKNOWN;
      // 订单状态 2、10 视为成功，3 视为失败
      if ((2 == oi.getOrderStatus()) || (10 == oi.getOrderStatus())) {
            payStatus = PayStatus.SUCCESS;
      } else if (3 == oi.getOrderStatus()) {
            payStatus = PayStatus.FAILURE;
      }

      Iterator<String> iterator = rawSdkDataJson.keys();
      Map<String, String> sdkDataMap = new HashMap<String, String>();
      while (iterator.hasNext()) {
          String k = iterator.next();
          Object v = "";
          try {
              v = rawSdkDataJson.get(k);
          } catch (Exception e1) {
          }
          sdkDataMap.put(k, String.valueOf(v));
      }

      checkValid(sdkDataMap, oi, payStatus);
      initApi();
      try {
            mScannerApi.confirmPay(payStatus, sdkDataMap, new PayConfirmCallback() {
                @Override
                public void onSuccess() {
                  UniSdkUtils.d(TAG, "onSuccess");
                }

                @Override
                public void onFailure() {
                  UniSdkUtils.w(TAG, "onFailure");
                }
            });
        } catch (Exception e1) {
            UniSdkUtils.e(TAG, "confirmPay error: " + e1);
        }
        // Restores the saved UIN whether or not confirmPay threw.
        SdkMgr.getInst().setPropStr("UIN", mCacheUid);
    }

    /**
     * Keeps the original payment payload, so the order result can be confirmed with the data the
     * scan provided. Consume results are ignored.
     */
    class WebOrderCheckListener implements OnOrderCheckListener {
        private JSONObject mSdkDataJson;

        WebOrderCheckListener(JSONObject SdkDatajson) {
            mSdkDataJson = SdkDatajson;
        }

        @Override
        public void orderCheckDone(OrderInfo oi) {
          UniSdkUtils.d(TAG, "WebOrderCheckListener");
          notifyOrderFinish(mSdkDataJson, oi);
        }

        @Override
        public void orderConsumeDone(OrderInfo oi) {
        }
    }
}
