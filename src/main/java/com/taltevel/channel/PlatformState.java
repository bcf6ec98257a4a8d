/*
 * Connects one game Activity to the account, payment, analytics and community SDKs through a
 * single shared instance. onCreate must run first because it stores the Activity that initLogin,
 * initPay, the Glink callbacks and the login-success tracking all use. init then reads the config
 * on the UI thread, sets up LKAccount login and GooglePay and loads the RSA public key. login,
 * logout, exit and bindFB each store a listener and call LKAccount; the results arrive later in
 * the shared accountListener, which forwards them to whichever listener was stored most recently.
 * A login success also starts a background advertising-id lookup whose result passes through the
 * handler to an HTTP upload.
 */
package com.taltevel.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.taldatec.abroad.AccessUserInfo;
import com.taldatec.abroad.LKAccount;
import com.taldatec.abroad.LKAccountInfo;
import com.taldatec.abroad.LKAccountListener;
import com.taldatec.abroad.spirit.SpiritBean;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taldatec.pay.google.GooglePay;
import com.taldatec.pay.google.GooglePayInitBean;
import com.taldatec.pay.google.LKPayListener;
import com.taldatec.pay.google.PayData;
import com.naver.glink.android.sdk.Glink;
import com.taltevel.helper.AdvertisingIdClient;
import com.taltevel.helper.Listener;
import com.taltevel.helper.OKApplication;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.PropertyUtils;
import com.taltevel.helper.RSAUtils;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.tnkfactory.ad.TnkSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PlatformState {

    /**
     * Created eagerly, so every caller shares the listeners and config fields below. The field
     * initializer of handler runs while this object is built, which means the class must first be
     * used on a thread that has a Looper.
     */
    private static final PlatformState _instance = new PlatformState();
    /**
     * Assigned only in onCreate; onNewIntent and the account callbacks use this stored Activity
     * rather than any Activity passed to them.
     */
    private Activity mActivity;
    /**
     * Each public entry point overwrites its listener, and accountListener always reads the latest
     * value, so a second login before the first finishes reports both results to the newer
     * listener.
     */
    private Listener.InitListener mInitListener;
    private Listener.LoginListener mLoginListener;
    private Listener.PayListener mPayListener;
    private Listener.LogoutListener mLogoutListener;
    private Listener.ExitListener mExitListener;
    /**
     * Stays empty until init reads it from config; pay, enterSpirit and the adid upload send
     * whatever value is here at call time.
     */
    private String mGameId = "";
    /**
     * Both spirit URLs are picked in initLogin from the test or production keys and stay null
     * until then; enterSpirit passes them on unchecked.
     */
    private String spiritTokenUrl;
    private String spiritH5Url;
    /**
     * Holds the account from the most recent login success and is sent as passportName when the
     * handler uploads the adid.
     */
    private String userId = "";

    public static PlatformState getInstance() {
        return _instance;
    }

    /**
     * Sets up the SDKs that need no config file: LiveOps, with the device id as its user id;
     * AppsFlyer, with a key from manifest metadata; and Glink, whose screenshot and recording
     * buttons are wired to upload helpers.
     */
    public void onCreate(Activity activity) {

        mActivity = activity;

        //初始化IGG_LiveOps
        IgawCommon.setUserId(activity, DeviceUtils.id(activity.getApplicationContext()));
        IgawLiveOps.initialize(activity);
        IgawLiveOps.enableService(activity, true);
        // (optional) LiveOps Popup 접근을 위한 Permission 체크
        IgawLiveOps.requestPopupResource(activity, new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean isReceive) {
                Logger.d("isReceivePopupResource? :: " + isReceive);
            }
        });
        IgawLiveOps.setNotificationIconStyle(activity, "push_icon_small", "push_icon_large", 0xFFE90F0F);

        //6.集成AppsFlyer Start
        String dev_Key = Helper.getMeteDataByKey(activity,"AppsFlyer_Dev_Key");
        Logger.i("AppsFlyer_Dev_Key:"+dev_Key);
        AppsFlyerLib.getInstance().init(dev_Key, null, activity.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
        //6.集成AppsFlyer End

        //cafe初始化
        int cafeId = Integer.valueOf(Helper.getMeteDataByKey(mActivity, "cafeId"));
        // Kept in fields so that onLoginSuccess can start the Glink widget only when both
        // credentials are present.
        clientId = Helper.getMeteDataByKey(mActivity, "cafe_clientId");
        clientSecret = Helper.getMeteDataByKey(mActivity, "cafe_clientSecret");
        Logger.i("cafeId=" + cafeId + ", clientId=" + clientId);
        Glink.init(mActivity, clientId, clientSecret, cafeId);

        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                // Saves the current window as a PNG in the app files directory and passes its file
                // URI to Glink's image composer; if the write fails, the path is null.
                String path = screenshot(mActivity);
                Glink.startImageWrite(mActivity, path);
            }
        });
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(String uri) {
                Glink.startVideoWrite(mActivity, uri);
            }
        });

    }

    /**
     * Stores the listener, which is only called back from accountListener.onInitFinish once LKInit
     * completes. If gameId is empty, nothing else runs and the listener is never called.
     */
    public void init(final Activity activity, Listener.InitListener mInitListener) {

        Logger.i("call init method.");
        this.mInitListener = mInitListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //1.获取配置文件中的gameId，（进行linekong账号接入时需要）
                mGameId = PropertyUtils.getCfgByKey("taldatec.gameId");
                if (TextUtils.isEmpty(mGameId)) {
                    Logger.i("gameId不能为空");
                    return;
                }
                //2.初始化登录
                initLogin();
                //3.初始化支付
                initPay();
                //4.加载公钥（进行linekong adid上报时需要）
                RSAUtils.loadPublicKey();
            }
        });
    }

    /**
     * Builds the account config for the korea region. login.debug equal to the exact text "true"
     * selects the test URLs; any other value, including a missing one, selects production.
     */
    private void initLogin() {

        LKAccountInfo mAccountInfo = new LKAccountInfo();
        mAccountInfo.setRegion(LKAccountInfo.LKRegion.korea);
        mAccountInfo.setGameId(mGameId);
        if ("true".equals(PropertyUtils.getCfgByKey("login.debug"))) {
            mAccountInfo.setBaseUrl(PropertyUtils.getCfgByKey("base.url.test"));
            spiritTokenUrl = PropertyUtils.getCfgByKey("spirittoken.url.test");
            spiritH5Url = PropertyUtils.getCfgByKey("spirith5.url.test");
        } else {
            mAccountInfo.setBaseUrl(PropertyUtils.getCfgByKey("base.url"));
            spiritTokenUrl = PropertyUtils.getCfgByKey("spirittoken.url");
            spiritH5Url = PropertyUtils.getCfgByKey("spirith5.url");
        }

        mAccountInfo.setClauseUrl(PropertyUtils.getCfgByKey("clause.url"));
        mAccountInfo.setUseGoogleGame(true);
        mAccountInfo.setGoogleAppId(PropertyUtils.getCfgByKey("google.appid"));

        //检查参数
        if (TextUtils.isEmpty(mAccountInfo.getGameId()) || TextUtils.isEmpty(mAccountInfo.getBaseUrl())
                || TextUtils.isEmpty(mAccountInfo.getClauseUrl())) {
            Logger.i("gameId,baseUrl,ClauseUrl均不能为空");
            return;
        }
        Logger.i(mAccountInfo.toString());
        // Registers accountListener, so every later LKAccount outcome, including init finishing,
        // flows into that one object.
        LKAccount.LKInit(mActivity, mAccountInfo, accountListener);
    }

    private void initPay() {
        // 确定google服务可用
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mActivity);
        // Payment is set up only when Play services reports SUCCESS; any other status just logs
        // and leaves GooglePay without initGooglePlay.
        if (result == ConnectionResult.SUCCESS) {
            GooglePayInitBean bean = new GooglePayInitBean();
            bean.setChannelId(PropertyUtils.getCfgByKey("taldatec.cpId"));
            bean.setChannelName(PropertyUtils.getCfgByKey("taldatec.cpName"));
            bean.setChannelVersion(PropertyUtils.getCfgByKey("taldatec.cpVer"));
            bean.setGooglePubKey(PropertyUtils.getCfgByKey("google.public.key"));
            if ("true".equals(PropertyUtils.getCfgByKey("login.debug"))) {
                bean.setPrePayUrl(PropertyUtils.getCfgByKey("prepay.url.test"));
                bean.setConsumeUrl(PropertyUtils.getCfgByKey("consume.url.test"));
            } else {
                bean.setPrePayUrl(PropertyUtils.getCfgByKey("prepay.url"));
                bean.setConsumeUrl(PropertyUtils.getCfgByKey("consume.url"));
            }
            //检查参数
            if (TextUtils.isEmpty(bean.getChannelId()) || TextUtils.isEmpty(bean.getChannelName())
                    || TextUtils.isEmpty(bean.getChannelVersion()) || TextUtils.isEmpty(bean.getPrePayUrl())
                    || TextUtils.isEmpty(bean.getConsumeUrl()) || TextUtils.isEmpty(bean.getPrePayUrl())
                    || TextUtils.isEmpty(bean.getGooglePubKey())) {
                Logger.i("cpId,cpName,ver,prepayUrl,consumeUrl,lkKey,onestoreKey均不能为空");
                return;
            }
            Logger.i(bean.toString());
            // google_余额支付
            GooglePay.getInstance().initGooglePlay(mActivity, bean);
        } else {
            Logger.i("不支持google服务，不执行google支付初始化操作");
        }
    }

    /**
     * The listener is stored before posting, and stored again inside run. Observers get
     * notifyLoginBefore ahead of LKLogin, and the outcome comes back asynchronously through
     * accountListener.
     */
    public void login(final Activity activity, final LoginParams loginParams, Listener.LoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
        Logger.d("loginParams=" + loginParams);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginInterface.getInstance().notifyLoginBefore(loginParams);
                PlatformState.this.mLoginListener = mLoginListener;
                LKAccount.LKLogin(activity, LKAccount.DEFAULT);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //google 余额支付回调
        if (requestCode == 100088) {
            GooglePay.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        //線下登錄回調（取账号登陆、FB登录）
        LKAccount.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds PayData from the parameters plus the static User fields channelUserId, serverId and
     * roleId, so those must be filled in (normally after login and role selection) before pay is
     * called.
     */
    public void pay(final Activity activity, final PayParams payParams, Listener.PayListener mPayListener) {
        this.mPayListener = mPayListener;
        Logger.d("Pay params=" + payParams.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //触发支付后的回调
                PluginInterface.getInstance().notifyPayBefore(payParams);
                //真正的调起支付
                PayData data = new PayData();
                data.setProductId(payParams.getProductId());
                data.setUserName(User.channelUserId);
                data.setServerId(User.serverId);
                data.setGameId(mGameId);
                data.setRoleId(User.roleId);
                data.setProductName(payParams.getProductName());
                data.setCustomInfo(payParams.getAttach());
                data.setProductDesc(payParams.getProductDesc());
                GooglePay.getInstance().pay(data, new LKPayListener() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d("pay Success...");
                        // The fifth PayInfo argument is always an empty string, and only after the
                        // listener is told do the three tracking events fire.
                        PayInfo payInfo = new PayInfo(payParams.getAmount(), payParams.getAttach(), payParams.getProductId(), payParams.getProductName(), "", payParams.getGoodsNum());
                        PlatformState.this.mPayListener.onPaySuccess(payInfo);
                        PlatformStateExtra.getInstance().appflyerTrackEventPay(activity, payParams.getAmount(), payParams.getProductName(), payParams.getProductId());
                        PlatformStateExtra.getInstance().facebookTrackEventPay(activity, payParams.getAmount(), payParams.getProductId());
                        PlatformStateExtra.getInstance().firebaseTrackPay(activity, payParams.getAmount(), payParams.getProductId());

                    }

                    @Override
                    public void onFailed(int i, String s) {
                        Logger.d("pay Failed...");
                        // With code 3 and message cancel, the listener receives the text
                        // {"reason":3, "reason":cancel}; Locale.KOREA only affects how %d is
                        // formatted.
                        PlatformState.this.mPayListener.onPayFailed(String.format(Locale.KOREA, "{\"reason\":%d, \"reason\":%s}", i, s));
                        PluginInterface.getInstance().notifyPayFailed(s);
                    }
                });
            }
        });

    }

    /**
     * The bind result arrives in onBindSuccess or onBindFailed and reaches the init listener as an
     * account switch.
     */
    public void bindFB(Activity activity) {
        LKAccount.LKBind(activity, 2);
    }

    public void userCenter(Activity activity) {
        LKAccount.LKUserCenter(activity);
    }

    /**
     * onLogoutFinsih prefers this listener and falls back to the init listener only when none was
     * ever stored here.
     */
    public void logout(Activity mActivity, Listener.LogoutListener mLogoutListener) {
        Logger.d("Execute logout method !");
        this.mLogoutListener = mLogoutListener;
        LKAccount.LKLogout(mActivity);
    }

    /**
     * onQuitFinish calls this listener only if it is non-null; otherwise a quit finishes silently.
     */
    public void exit(Activity mActivity, Listener.ExitListener mExitListener) {
        Logger.d("Execute exit method !");
        this.mExitListener = mExitListener;
        LKAccount.LKQuit(mActivity);
    }

    public void onResume(Activity activity) {
        //LK登录
        LKAccount.onResume(activity);
        // The session opened here is paired with endSession in onPause, so both lifecycle calls
        // must be forwarded.
        IgawCommon.startSession(activity);
        IgawLiveOps.resume(activity);
    }

    public void onPause(Activity activity) {
        LKAccount.onPause(activity);
        IgawCommon.endSession();
    }

    public void onNewIntent(Intent intent) {
        // Uses the Activity stored in onCreate, not the one that received the intent.
        IgawLiveOps.onNewIntent(mActivity, intent);
    }

    /**
     * 应用生命周期onDestroy方法中
     */
    public void onDestroy(Activity mActivity) {
        // 销毁消费提交任务池（google支付）
        LKAccount.onDestroy();
        // Shuts down GooglePay after LKAccount; pay should not be called after onDestroy.
        GooglePay.getInstance().dispose();
    }

    /**
     * 账号回调
     */
    LKAccountListener accountListener = new LKAccountListener() {
        // Reports InitInfo(false, true) and calls the init listener without a null check, so init
        // must have stored one before LKInit finishes.
        @Override
        public void onInitFinish() {
            PlatformState.this.mInitListener.onInitSuccess(new InitInfo(false, true));
        }

        @Override
        public void onLoginSuccess(AccessUserInfo data) {
            // Set before the background lookup starts, so the handler reads this account when it
            // builds the upload.
            PlatformState.this.userId = data.getAccount();
            //执行上传adid
            Logger.i("开始收集adid，userName:" + userId);

            // The advertising-id lookup runs off the main thread and hands its result to the
            // handler as a message with what set to 1. If the lookup throws, the exception is only
            // printed and nothing is uploaded.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String adid = AdvertisingIdClient.getGoogleAdId(OKApplication.getContext());
                        final Message msg = new Message();
                        msg.obj = adid;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AuthInfo authInfo = new AuthInfo(data.getAccount(), data.getToken());
            // Account types map as 0 to taldatec, 1 to vistor, 2 and 3 both to google, and any
            // other value to unkown; these strings go to the game as they are spelled.
            switch (data.getAccountType()) {
                case 0:
                    authInfo.setUserType("taldatec");
                    break;
                case 1:
                    authInfo.setUserType("vistor");
                    break;
                case 2:
                    authInfo.setUserType("google");
                    break;
                case 3:
                    authInfo.setUserType("google");
                    break;
                default:
                    authInfo.setUserType("unkown");
                    break;
            }
            // The game listener is optional, but observers are notified and tracking runs either
            // way.
            if (mLoginListener != null) {
                PlatformState.this.mLoginListener.onLoginSuccess(authInfo);
            }
            //通知观察者
            PluginInterface.getInstance().notifyLoginSuccess(authInfo);
            PlatformStateExtra.getInstance().appflyerTrackEventLogin(mActivity, data.getAccount());
            PlatformStateExtra.getInstance().facebookTrackEventLogin(mActivity);
            PlatformStateExtra.getInstance().firebaseTrackLogin(mActivity);

            //TNK
            TnkSession.enableLogging(true);
            //登入完成後執行
            TnkSession.actionCompleted(mActivity);

            // The Glink widget starts only when both cafe credentials read in onCreate are
            // non-empty.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
                Glink.startWidget(mActivity);
            }
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            // The message goes into the JSON without escaping; for example, timeout becomes
            // {"reason":"timeout"}.
            PlatformState.this.mLoginListener.onloginFailed("{\"reason\":\"" + errorMsg + "\"}");
            //通知观察者
            PluginInterface.getInstance().notifyLoginFailed(errorMsg);
        }

        @Override
        public void onLoginCancel() {
            PlatformState.this.mLoginListener.onLoginCancel();

            // Observers see a cancel as a login failure with the fixed text Login cancel.
            PluginInterface.getInstance().notifyLoginFailed("Login cancel.");
        }

        @Override
        public void onLogoutFinsih() {
            // A listener from logout wins; if none was set, the init listener is told instead, so
            // a logout started from the SDK's own UI still reaches the game.
            if (mLogoutListener != null) {
                PlatformState.this.mLogoutListener.onLogoutSuccess();
            } else if (PlatformState.this.mInitListener != null) {
                PlatformState.this.mInitListener.onLogoutSuccess();
            }
            PluginInterface.getInstance().notifyLogout(); // 增加监听方式
        }

        @Override
        public void onQuitFinish() {
            if (mExitListener != null) {
                PlatformState.this.mExitListener.onExitSuccess();
            }
        }

        @Override
        public void onBindSuccess(AccessUserInfo data) {
            // Bind results are reported only when an init listener exists, with the same
            // account-type mapping as login.
            if (PlatformState.this.mInitListener != null) {
                AuthInfo authInfo = new AuthInfo(data.getAccount(), data.getToken());
                switch (data.getAccountType()) {
                    case 0:
                        authInfo.setUserType("taldatec");
                        break;
                    case 1:
                        authInfo.setUserType("vistor");
                        break;
                    case 2:
                        authInfo.setUserType("google");
                        break;
                    case 3:
                        authInfo.setUserType("google");
                        break;
                    default:
                        authInfo.setUserType("unkown");
                        break;
                }
                PlatformState.this.mInitListener.onSwitchAccountSuccess(authInfo);
            }
        }

        @Override
        public void onBindFailed(int errorCode, String errorMsg) {
            if (PlatformState.this.mInitListener != null) {
                PlatformState.this.mInitListener.onSwitchAccountFailed(errorMsg);
            }
        }
    };

    /**
     * 上报adid
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null obj into the text null, which passes the empty check, so
            // only an empty string stops the upload here. The message's what value is not checked.
            String adid = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(adid)) {
                Logger.i("adid是空的");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", userId);
            params.put("adId", adid);
            // deviceType is always sent as the fixed text 0.
            params.put("deviceType", "0");
            params.put("gameId", mGameId);
            try {
                // The key is gameId encrypted with the public key loaded in init; any exception,
                // such as a missing key, logs and skips the post.
                params.put("key", RSAUtils.encryptByPublicKeyForSpilt(mGameId.getBytes()));
                String adIdUrl = "";
                if ("true".equals(PropertyUtils.getCfgByKey("login.debug"))) {
                    adIdUrl = PropertyUtils.getCfgByKey("adid.url.test");
                } else {
                    adIdUrl = PropertyUtils.getCfgByKey("adid.url");
                }
                if (TextUtils.isEmpty(adIdUrl)) {
                    Logger.i("adid不可为空");
                    return;
                }
                // The post is asynchronous, and its success or failure is only logged; nothing is
                // retried or reported to the game.
                HttpUtils.post(adIdUrl, params, new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Logger.i("提交adid结果：" + jsonObject.toString());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger.i("提交adid失败：" + errorMsg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("key生成异常");
            }
        }
    };

    /********************************************************cafe-start********************************************************/
    private String clientId;
    private String clientSecret;

    /**
     * 截屏
     */
    public String screenshot(final Activity activity) {
        // Captures the whole window from the root view's drawing cache; the cache is turned off
        // again at the end whether or not the write succeeded.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        view.setDrawingCacheEnabled(true);

        view.buildDrawingCache(true);
        Bitmap b = view.getDrawingCache(true);

        // A millisecond timestamp keeps each capture in a new file, so files pile up in the app
        // files directory.
        String filename = "screenshot" + System.currentTimeMillis() + ".png";
        String fileUri = null;
        try {
            File f = new File(activity.getFilesDir(), filename);
            f.createNewFile();
            // The URI is set before any bytes are written, so if writing fails later, the caller
            // still gets the path of an empty file; if creating the file fails, the result is
            // null.
            fileUri = f.toURI().toString();

            OutputStream outStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress.
            b.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setDrawingCacheEnabled(false);
        return fileUri;
    }
    /********************************************************cafe-end********************************************************/


    /********************************************************SpiritJar-start********************************************************/
    public void enterSpirit(Activity activity, SpiritBean spiritBean) {
        // Fills gameId and passport id from state set in init and login, then opens the spirit
        // page with the URLs chosen in initLogin.
        spiritBean.setGameId(mGameId);
        spiritBean.setPassportId(User.channelUserId);
        LKAccount.enterGameSpirit(activity, spiritTokenUrl, spiritH5Url, spiritBean);
    }
    /********************************************************SpiritJar-end********************************************************/
}
