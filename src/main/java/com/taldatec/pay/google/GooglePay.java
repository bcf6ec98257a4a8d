/*
 * Runs a Google Play in-app purchase as a single shared instance, with a local record so an
 * unconfirmed order is retried. initGooglePlay must run first: it stores the activity, loads
 * GooglePayConfig, binds the billing service, starts IabHelper setup and resends any saved order.
 * pay asks the prepay URL for a payMentId and launches the purchase flow with it as developer
 * payload. A finished purchase is saved locally, posted to the consume URL and consumed through
 * IabHelper. The saved record is deleted only when the consume request succeeds, and until then
 * every pay call resends it instead of starting a new purchase.
 */
package com.taldatec.pay.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.taldatec.http.HttpListener;
import com.taldatec.http.HttpUtils;
import com.taldatec.pay.google.core.GooglePaySub;
import com.taldatec.pay.google.core.IabHelper;
import com.taldatec.pay.google.core.IabResult;
import com.taldatec.pay.google.core.Purchase;
import com.taldatec.pay.google.utils.GooglePayLogger;
import com.taldatec.pay.google.utils.LocalRecorder;
import com.taldatec.pay.google.utils.RSAEncrypt;
import com.taldatec.pay.google.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GooglePay extends GooglePaySub {

	private GooglePay(){}
	/**
	 * The holder class is initialised on the first getInstance call, so the instance is created
	 * once, on first use.
	 */
	private final static class GooglePayHolder{
		@SuppressLint("StaticFieldLeak")
        private final static GooglePay INSTACE = new GooglePay();
	}
	public static GooglePay getInstance(){
		return GooglePayHolder.INSTACE;
	}

	/**
	 * pay sets these, and verifyPurchase and the async callbacks read them after pay has returned;
	 * a later pay call replaces them.
	 */
	private LKPayListener mPayListener;
	private String mGameId;
	private String mUserName;
	private String mServerId;

	public void initGooglePlay(Activity act, GooglePayInitBean googleInfoBean) {
		GooglePayLogger.d("initGooglePlay method.");

		this.mActivity = act;
		// Config must load before any HTTP call, because the prepay and consume requests read
		// their URLs and channel values from GooglePayConfig.
		GooglePayConfig.initParams(googleInfoBean);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the bind intent explicit, so only the Play Store app can
		// answer it.
		serviceIntent.setPackage("com.android.vending");
		act.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		mHelper = new IabHelper(act.getApplicationContext(), googleInfoBean.getGooglePubKey());
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(mGooglePayListener);

		// A saved order from an earlier run is resent without success notification, and any
		// listener is only told of failure here.
		String orderInfoStr = LocalRecorder.getOrderInfo(act.getApplicationContext());
		if (!TextUtils.isEmpty(orderInfoStr)) {
			Map<String, String> paramMap = StringUtils.StrToMap(orderInfoStr);
				//进行订单消耗
				checkPurchaseRequest(paramMap);
		}
	}

	public void pay(final PayData payData, LKPayListener pl) {
		GooglePayLogger.d("Execute google pay method.");
 		this.mPayListener = pl;
 		this.mGameId = payData.getGameId();
 		this.mUserName = payData.getUserName();
 		this.mServerId = payData.getServerId();

		String orderInfoStr = LocalRecorder.getOrderInfo(mActivity.getApplicationContext());
		// A pending saved order blocks a new purchase: only the retry is sent, and pl hears how the
		// saved order ends.
		if (!TextUtils.isEmpty(orderInfoStr)) {
			Map<String, String> paramMap = StringUtils.StrToMap(orderInfoStr);
			//进行订单消耗
			checkPurchaseRequest(paramMap, true);
			return;
		}

		// chargeMoney and chargeAmount are sent as "0" and expandInfo as empty; the product is
		// named only by productId.
		Map<String, String> prepayParam = new HashMap<>();
		prepayParam.put("userName", payData.getUserName());
		prepayParam.put("cpGameId", payData.getGameId());
		prepayParam.put("cpId", GooglePayConfig.CHANNEL_ID);
		prepayParam.put("roleId", payData.getRoleId());
		prepayParam.put("payMentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()));
		prepayParam.put("productId", payData.getProductId());
		prepayParam.put("attachCode", payData.getCustomInfo());
		prepayParam.put("expandInfo", "");
		prepayParam.put("gatewayId", payData.getServerId());
		prepayParam.put("chargeMoney", "0");
		prepayParam.put("chargeAmount", "0");
		prepayParam.put("ver", GooglePayConfig.CHANNEL_VERSION);
		prepayParam.put("cpName", GooglePayConfig.CHANNEL_NAME);

		String sign = "";
		// Parts are joined with no separator: userName "ab", channel "12" and game "7" give
		// "ab127".
		String plainText = payData.getUserName() + GooglePayConfig.CHANNEL_ID + payData.getGameId();
		try {
			RSAEncrypt encryptor = new RSAEncrypt();
            encryptor.loadPublicKey(GooglePayConfig.PREPAY_PUBKEY);
			// NO_WRAP keeps line breaks out of the Base64 text sent as a form value; if key
			// loading or encryption throws, sign stays empty and the request is still sent.
			sign = new String(Base64.encode(encryptor.encrypt(encryptor.getPublicKey(), plainText.getBytes()), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		prepayParam.put("sign", sign);
		showProgress(mActivity);
		HttpUtils.post(GooglePayConfig.PREPAY_URL, prepayParam, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json) {
				hideProgress();
				// payMentId becomes the developer payload, which verifyPurchase reads back from
				// the Purchase and passes to onSuccess.
				String payloadStr = json.optString("payMentId");
				if (!TextUtils.isEmpty(payloadStr)) {
					GooglePayLogger.i("begin google pay:" + payData.getProductId());
					showProgress(mActivity);
					try {
						// Request code 100088 must match the check in onActivityResult, or the
						// result never reaches IabHelper.
						mHelper.launchPurchaseFlow(mActivity, payData.getProductId(),
								100088, mOnIabPurchaseFinishedListener, payloadStr);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				} else {
					GooglePayLogger.i("--------checkPayLoadResult is null----------");
					if (mPayListener != null) {
						mPayListener.onFailed(PayCode.PYA_OBTAIN_PAYLOAD_FAILED, "预支付获取payMentId失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				hideProgress();
				if (mPayListener != null) {
					mPayListener.onFailed(PayCode.PYA_OBTAIN_PAYLOAD_FAILED, "预支付获取payload失败");
				}
			}
		});
	}
	
	private IabHelper.OnIabPurchaseFinishedListener mOnIabPurchaseFinishedListener
		= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			GooglePayLogger.i("onIabPurchaseFinished result=" + result + "purchase=" + purchase);
			hideProgress();
			try {
			// A response equal to PAY_CANCEL is reported as a cancel; any other unsuccessful
			// result, or a null purchase, is reported as PAY_OPEN_FAILED.
			if (result.getResponse() == PayCode.PAY_CANCEL) {
				GooglePayLogger.i("已取消订单");
				if (mPayListener != null) mPayListener.onFailed(PayCode.PAY_CANCEL, "已取消订单");
				return;
			}

			if (result.isSuccess() && purchase != null) {
				//本地记录正在支付的订单
				verifyPurchase(purchase);
			} else {
				if (mPayListener != null) mPayListener.onFailed(PayCode.PAY_OPEN_FAILED, result.getMessage());
				return;
			}
			// consumeAsync starts right after the consume request is posted, without waiting for
			// the server reply; the saved record keeps the order retriable if that reply fails.
			mHelper.consumeAsync(purchase, mGooglePayListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
			}
		}
	};

	/**
	 * 记录正在支付的订单
	 */
	private void verifyPurchase(Purchase purchase) {
 		// The order is written to local storage before the request is posted, so a failed post or
 		// a closed app leaves it to be resent by initGooglePlay or pay.
 		showProgress(mActivity);
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("payload", purchase.getDeveloperPayload());
		paramMap.put("json", purchase.getOriginalJson());
		paramMap.put("sign", purchase.getSignature());
		paramMap.put("cpGameId", mGameId);
		paramMap.put("userName", mUserName);
		paramMap.put("gatewayId", mServerId);
		paramMap.put("cpId", GooglePayConfig.CHANNEL_ID);
		String orderInfoStr = StringUtils.MapToStr(paramMap);
		LocalRecorder.saveOrderInfo(mActivity.getApplicationContext(), orderInfoStr);
		checkPurchaseRequest(paramMap, true);
	}
	
	public void dispose() {
		// Unbinding depends on mService being set; mHelper is cleared so later activity results
		// are ignored.
		if (mService != null) {
			mActivity.getApplicationContext().unbindService(mServiceConn);
		}
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		}
		mHelper = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper != null) {
			// Only results for the purchase request code go to IabHelper.
			if (requestCode == 100088) {
				mHelper.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void checkPurchaseRequest(final Map<String, String> paramMap) {
		// Used at start-up, where no purchase made by this call is waiting for a success report.
		checkPurchaseRequest(paramMap, false);
	}

	/**
	 * On success the saved record is deleted and, when notifySuccess is true, the payload is
	 * reported. On failure the record stays and the listener gets PAY_REQUEST_CONSUME_FAILED
	 * whatever notifySuccess is.
	 */
	private void checkPurchaseRequest(final Map<String, String> paramMap, final boolean notifySuccess) {
		HttpUtils.post(GooglePayConfig.CONSUME_URL, paramMap, new HttpListener() {

			@Override
			public void onSuccess(JSONObject json) {
 				hideProgress();
				LocalRecorder.deleteOrderInfo(mActivity.getApplicationContext());
				//回调支付成功
				if (notifySuccess && mPayListener != null) {
					mPayListener.onSuccess(paramMap.get("payload"));
				}
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				hideProgress();
				if (mPayListener != null) {
					mPayListener.onFailed(PayCode.PAY_REQUEST_CONSUME_FAILED, "请求服务器消耗失败");
				}
			}
		});
	}
}
