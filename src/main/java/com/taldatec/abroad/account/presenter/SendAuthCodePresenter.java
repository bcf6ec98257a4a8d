/*
 * Asks the server to send a verification code to an account, for use in a password reset. The
 * account name goes out in plain and RSA-encrypted as key, along with the caller's language, the
 * game id from AppEnvironment, and fixed send and code types. The outcome goes to the
 * ISendAuthCodeResult callback stored in a field.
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

public class SendAuthCodePresenter {

    private ISendAuthCodeResult mSendAuthCodeResult;

    public void sendAuthCode(String languageType, String account, ISendAuthCodeResult sendAuthCodeResult) {
        this.mSendAuthCodeResult = sendAuthCodeResult;
        String gameId = AppEnvironment.getInstance().getGameId();
        try {
            String key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
            LKLog.i("找回密码的发送验证码请求地址：" + Contants.SEND_VERIFICATIONCODE_URL);
            HashMap<String, String> params = new HashMap<>();
            params.put("passportName", account);
            params.put("sendType", "1");
            // codeType "2" and sendType "1" are fixed here; only languageType and the account come
            // from the caller.
            params.put("codeType", "2");
            params.put("languageType", languageType);
            params.put("key", key);
            params.put("gameId", gameId);
            HttpUtils.post(Contants.SEND_VERIFICATIONCODE_URL, params, new HttpListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    // The success text is fixed and is not read from the response.
                    mSendAuthCodeResult.onSendAuthCodeSuccess("验证码发送成功");
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Unlike the success path, failures are dropped when no callback was given.
                    if (mSendAuthCodeResult != null) {
                        mSendAuthCodeResult.onSendAuthCodeFailed(errorCode, errorMsg);
                    }
                }

            });
        } catch (Exception e) {
            // Exceptions before posting are only printed; neither callback method is invoked.
            e.printStackTrace();
        }
    }
}
