package com.taldatec.abroad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldatec.abroad.account.LKAccountActivity;
import com.taldatec.abroad.account.LKUserCenterActivity;
import com.taldatec.abroad.account.presenter.GooglePresenter;
import com.taldatec.abroad.analyze.Analyze;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.db.DBUtil;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taldatec.abroad.google.GoogleAuth;
import com.taldatec.abroad.google.GoogleGame;
import com.taldatec.abroad.google.GoogleLogoutListener;
import com.taldatec.abroad.spirit.BrowserActivity;
import com.taldatec.abroad.spirit.SpiritBean;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.abroad.utils.RTools;
import com.taldatec.abroad.utils.SharedPrefUtil;
import com.taldatec.abroad.widget.LeaveDialog;
import com.taldatec.http.Config;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taltevel.helper.PropertyUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LKAccount {

    public static LKAccountListener mAccountListener;

    /*登录方式*/
    public static final int GUEST = 1;
    public static final int FACEBOOK = 2;
    public static final int GOOGLE = 3;
    public static final int GUEST_FB = 4;
    public static final int GUEST_FB_GOOGLE = 5;
    public static final int FB_GOOGLE = 6;
    public static final int DEFAULT = 7;

    public static final int LK_ACCOUNT=8;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {}

    /*
    * 初始化
    * */
    public static void LKInit(final Activity activity, LKAccountInfo mAccountInfo,LKAccountListener accountListener){
        mAccountListener=accountListener;
        LKLog.i("登录初始化数据：" + mAccountInfo.toString());
        AppEnvironment.getInstance().initEnvironment(mAccountInfo);
        FBClient.getInstance().init(activity);//facebook初始化
        DBUtil.initDataBase(activity);//数据库初始化
        //将公钥信息进行初始化
        RSAUtil.loadPublicKey(PropertyUtils.getCfgByKey("lk.public.key"));

        /*初始化网络请求渠道*/
        Config.Channel channel = Config.Channel.KOREA;
        switch (mAccountInfo.getRegion()){
            case north_america:
                channel = Config.Channel.AMERICA;
                break;
            case sea_region:
                channel = Config.Channel.JAPAN;
                break;
            case taiwan:
                channel = Config.Channel.CHINA;
                break;
            case korea:
                channel = Config.Channel.KOREA;
                break;
        }
        HttpUtils.init(activity, channel);
        //将日志收集功能初始化
        Analyze.initialize(activity.getApplicationContext());
        //发送事件: 登录sdk初始化完成
        Analyze.trackEvent("sdk_init_finish");
        //初始化完成
        if (mAccountListener != null)
            mAccountListener.onInitFinish();
    }


    /*登录*/
    public static void LKLogin(Activity activity,@LoginType int mLoginType){
        //发送事件:SDK调用登录
        Analyze.trackEvent("sdk_invoke_login");
        Intent mIntent=new Intent();
        mIntent.setClass(activity, LKAccountActivity.class);
        mIntent.putExtra("loginType",mLoginType);
        activity.startActivity(mIntent);
    }

    /*绑定*/
    public static void LKBind(Activity activity,@AccountType int accountType){
        if (AppEnvironment.getInstance().isLogin()) {
            LKLog.i("LKAccount.LKBind...accountType:"+accountType);
            if (AppEnvironment.getInstance().getAccessUserInfo().getAccountType()==1) {
                Intent mIntent=new Intent();
                mIntent.setClass(activity, LKAccountActivity.class);
                mIntent.putExtra("accountType",accountType);
                activity.startActivity(mIntent);
            } else
                Toast.makeText(activity, RTools.getString(activity, "lksea_current_not_guest"), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(activity, RTools.getString(activity, "lksea_guest_not_login"), Toast.LENGTH_SHORT).show();


    }

    /*用户中心*/
    public static void LKUserCenter(Activity activity){
        if (AppEnvironment.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, LKUserCenterActivity.class));
        } else
            Toast.makeText(activity, RTools.getString(activity, "lksea_guest_not_login"), Toast.LENGTH_SHORT).show();
    }

    /*登出*/
    public static void LKLogout(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPrefUtil.putBoolean(activity, "autoLogin", false);
                //退出facebook账号
                FBClient.getInstance().release();
                //退出google账号
                GooglePresenter googlePresenter = new GooglePresenter();
                googlePresenter.doGoogleLogout(activity, new GoogleLogoutListener() {
                    @Override
                    public void logoutSuccess() {
                        LKLog.i("google登出成功");
                    }
                });
                Toast.makeText(activity, RTools.getString(activity, "lksea_logout"), Toast.LENGTH_SHORT).show();
                AppEnvironment.getInstance().setLogin(false);
                if (mAccountListener != null)
                    mAccountListener.onLogoutFinsih();
            }
        });
    }


    private static LeaveDialog dialog = null;

    public static void LKQuit(Activity activity){
        dialog = new LeaveDialog(activity, new LeaveDialog.OnLeaveListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (mAccountListener != null)
                    mAccountListener.onQuitFinish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setTips(activity.getResources().getString(RTools.getString(activity, "lksea_confirm_exit")));
        dialog.show();
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LKLog.d("handleActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

        /*facebook请求回调结果*/
        FBClient.getInstance().onActivityResult(requestCode, resultCode, data);

        /*google请求回调结果*/
        boolean isUseGoogleGame=AppEnvironment.getInstance().isUseGoogleGame();
        if (isUseGoogleGame) {
            /*通过这种方式获得的是google play game账号*/
            GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
        }else {
            /*通过这种方式登录得到的是google 账号*/
            GoogleAuth.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    public static void onResume(Activity activity){
        FBClient.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity){
        FBClient.getInstance().onPause(activity);
    }

    public static void onDestroy(){
        FBClient.getInstance().release();
    }

    /*精灵功能*/
    public static void enterGameSpirit(final Context context, final String tokenUrl, final String h5Url, final SpiritBean bean) {
        if (TextUtils.isEmpty(tokenUrl)) {
            LKLog.i("精灵接口地址不可为空！");
            return;
        }
        LKLog.i(bean.toString());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("passportId", bean.getPassportId());
        hashMap.put("gameId", bean.getGameId());
        hashMap.put("roleName", bean.getRoleName());
        hashMap.put("gatewayName", bean.getGatewayName());
        hashMap.put("avatarName", bean.getAvatarName());
        HttpUtils.post(tokenUrl, hashMap, new HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // the response carries the token, so only the result code is logged
                LKLog.i("游客注册获取的数据：" + jsonObject.optInt("result"));
                try {
                    if (jsonObject.optInt("result") == 1) {
                        String spiritToken = jsonObject.getString("data");
                        String url = h5Url + "?token=" + spiritToken;
                        LKLog.i("精灵h5地址：" + h5Url);
                        BrowserActivity.start(context, url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LKLog.i("获取token失败");
                    showToastOnMain(context, "数据解析异常");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LKLog.i("获取token失败");
                showToastOnMain(context, message);
            }
        });
    }

    private static void showToastOnMain(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
