/*
 * Sends a verification-code check for a passport name to the server and reports the result to an
 * IVerifyAuthCodeResult callback. The request carries the name, the code, the game id from
 * AppEnvironment and a key made by RSAUtil from the name's bytes. The HttpUtils listener then
 * forwards success or failure to the stored callback.
 */
package com.taldatec.abroad.account.presenter;

import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.config.Contants;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RSAUtil;
import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * verify authcode presenter
 */
public class VerifyAuthCodePresenter {
    private IVerifyAuthCodeResult mVerifyAuthCodeResult;

    public void verifyAuthCode(String passportName, String authCode, IVerifyAuthCodeResult verifyAuthCodeResult) {
        // The listener reads this field rather than the parameter, so a response that arrives
        // after a newer call is reported to the newer callback.
        mVerifyAuthCodeResult = verifyAuthCodeResult;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            // getBytes() uses the platform default charset. If this or the post throws, the
            // exception is only printed and the callback is never called.
            String key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
            LKLog.i("校验验证码地址：" + Contants.CHECK_VERIFICATION_URL);
            HashMap<String,String> params = new HashMap<>();
            params.put("passportName",passportName);
            params.put("sendType","1");
            params.put("codeType","2");
            params.put("verificationCode",authCode);
            params.put("key",key);
            params.put("gameId",gameId);
            HttpUtils.post(Contants.CHECK_VERIFICATION_URL, params, new HttpListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    mVerifyAuthCodeResult.onVerifyAuthCodeSuccess();
                }

                @Override
                public void onFailure(int code, String msg) {
                    if(mVerifyAuthCodeResult != null){
                        // Code -107 keeps its code, but the server message is replaced by a fixed
                        // text; every other code and message passes through unchanged.
                        if (code != -107) {
                            mVerifyAuthCodeResult.onVerifyAuthCodeFailed(code,msg);
                        } else {
                            mVerifyAuthCodeResult.onVerifyAuthCodeFailed(-107, "没有发送过该类型验证码或已经使用过");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
