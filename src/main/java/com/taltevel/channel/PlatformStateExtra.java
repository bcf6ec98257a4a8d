/*
 * Wraps several third-party SDKs behind one eagerly created singleton, so callers reach every
 * feature through getInstance(). It drives IGAWorks LiveOps popups and push events, Google Play
 * Games achievements, and login, purchase and custom events for AppsFlyer, Facebook and Firebase.
 * Popup calls are posted to the main looper and achievement unlocks run on the activity's UI
 * thread. The Facebook logger and the Firebase instance are built lazily from the first activity
 * passed in, then reused by the later calls of the same SDK. Purchase events always carry the
 * currency KRW.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igaworks.liveops.IgawLiveOps;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holder for the SDK wrappers below; its mutable state is the two lazily built SDK
 * handles.
 */
public class PlatformStateExtra {

	/**
	 * Created by the first Firebase call from that call's activity and reused afterwards, so every
	 * Firebase method checks for null before use.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Built when the class loads, so getInstance() needs no locking and always returns this one
	 * object.
	 */
	private static final PlatformStateExtra _instance = new PlatformStateExtra();

	public static PlatformStateExtra getInstance() {
		return _instance;
	}

	/**
	 * Shared by the three Facebook methods; whichever runs first builds it from its activity.
	 */
	private AppEventsLogger appEventsLogger = null;

	// -------------------------------------------------------广告----------------------------------------------------------
	public void enableService(Context context, boolean enable) {
		// Passes the flag straight to LiveOps with no extra state kept here.
		IgawLiveOps.enableService(context, enable);
	}

	public void showPopUp(final Activity activity, final String key) {
		// LiveOps popup calls are posted to the main looper, so this method can be called from any
		// thread and the popup appears later, not before it returns.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.showPopUp(activity, key, null);
			}
		});
	}

	/**
	 * The activity must be non-null, because only its Application is handed to LiveOps.
	 */
	public void setNormalClientPushEvent(Activity activity,
			//设置向游戏客户端发出推出通知的延迟时间等基本选项
			int delaySeconds, String content, int eventId,
			boolean alwaysShown) {
		Logger.d("activity=" + activity + ", delaySeconds=" + delaySeconds
				+ ", content=" + content
				+ ", eventId=" + eventId
				+ ", alwaysShown=" + alwaysShown);
		// Uses the Application rather than the Activity, so the scheduled push does not depend on
		// this activity staying alive.
		IgawLiveOps.setNormalClientPushEvent(activity.getApplication(),
				delaySeconds,
				content,
				eventId,
				alwaysShown);
	}

	/**
	 * Posted to the main looper like showPopUp, so a destroy posted after a show on the same
	 * thread runs after it.
	 */
	public void destroyPopUp() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.destroyPopup();
			}
		});
	}

	/**
	 * Same main-looper posting as destroyPopUp, but clears every open LiveOps popup.
	 */
	public void destroyAllPopUps() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				IgawLiveOps.destroyAllPopups();
			}
		});
	}

	// -----------------------------------------------------Google Achievement--------------------------------------------------
	private static final int RC_ACHIEVEMENT_UI = 9003;

	/**
	 * Unlocks the achievement for the last signed-in Google account; the work runs later on the UI
	 * thread, so nothing is returned or reported to the caller.
	 */
	public void googleAchievement(final Activity activity, final String achievementId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.i("googleAchievement achievementId:" + achievementId);
					// An empty or null id is skipped silently after being logged.
					if (TextUtils.isEmpty(achievementId)) return;
					// Any exception, such as one raised when no account has signed in, is caught
					// and only printed.
					Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
							.unlock(achievementId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Unlike googleAchievement, this runs on the caller's thread and has no try/catch.
	 */
	public void showAchievements(final Activity activity) {
		// The achievements screen opens only if the intent task succeeds; on failure nothing
		// happens, because no failure listener is added.
		Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
				.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						// RC_ACHIEVEMENT_UI (9003) is the request code that comes back to the
						// activity's onActivityResult when the screen closes.
						activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
					}
				});
	}


	// -----------------------------------------------------AppsFlyer---------------------------------------------------------
	public void appflyerTrackEventPay(Activity activity, String amount, String product, String productId) {
		// Any exception from building or sending the event is caught and printed, so a purchase
		// track never throws to the caller.
		try {
			Map<String, Object> eventValue = new HashMap<>();
			// The amount is stored as the caller's string and is not parsed.
			eventValue.put(AFInAppEventParameterName.REVENUE, amount);            //charges amount
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, product);    //product name
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, productId);    //product ID
			// The currency is fixed, so every purchase is reported as KRW whatever the amount
			// stands for.
			eventValue.put(AFInAppEventParameterName.CURRENCY, "KRW");    //currency type
			//channel from the manifest meta-data
			eventValue.put(AFInAppEventParameterName.DESCRIPTION, Helper.getMeteDataByKey(activity, "CHANNEL"));
			// Reported as the standard AppsFlyer purchase event with revenue, product name,
			// product id, currency and channel.
			AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.PURCHASE, eventValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void appflyerTrackEventLogin(Activity activity, String uid) {
		try {
			// The user id is set before the login event, so this event and later ones carry the
			// customer id.
			AppsFlyerLib.getInstance().setCustomerUserId(uid);
			// The login event has no parameters; an empty map is sent.
			Map<String, Object> eventValue = new HashMap<>();
			AppsFlyerLib.getInstance().trackEvent(activity, AFInAppEventType.LOGIN, eventValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the caller's event name and map unchanged; errors are caught and printed.
	 */
	public void appflyerTrackEventCustom(Activity activity, String eventName, Map<String, Object> eventValue) {
		try {
			AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------Facebook----------------------------------------------------------
	public void facebookTrackEventCustom(final Activity activity, String eventName, Bundle eventValues) {
		// Builds the shared logger on first use; later Facebook calls reuse it even if they pass
		// another activity.
		if (null == appEventsLogger)
			appEventsLogger = AppEventsLogger.newLogger(activity);
		appEventsLogger.logEvent(eventName, eventValues);
	}

	public void facebookTrackEventLogin(final Activity activity) {
		if (null == appEventsLogger)
			appEventsLogger = AppEventsLogger.newLogger(activity);
		// A game login is reported to Facebook as the completed-registration event.
		appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
	}

	public void facebookTrackEventPay(final Activity activity, String amount, String productId) {
		if (null == appEventsLogger)
			appEventsLogger = AppEventsLogger.newLogger(activity);
		// The amount is sent both as the "_valueToSum" string parameter and as the numeric value
		// to sum.
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_type", "product");
		parameters.putString("_valueToSum", amount);
		parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
		// Double.valueOf needs a numeric string; for example "1200" becomes 1200.0, while "abc" or
		// null throws, and this method does not catch it.
		appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.valueOf(amount), parameters);
	}

	// -------------------------------------------------------FireBase----------------------------------------------------------
	public void firebaseTrackEventCustom(final Activity activity, String eventName, Bundle params) {
		// Builds the shared Firebase instance on first use.
		if (null == mFirebaseAnalytics) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		}
		mFirebaseAnalytics.logEvent(eventName, params);
	}

	public void firebaseTrackLogin(final Activity activity) {
		if (null == mFirebaseAnalytics) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		}
		// Logs the standard login event with no parameters.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
	}

	public void firebaseTrackPay(final Activity activity, String amount, String productId) {
		if (null == mFirebaseAnalytics) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		}
		// Price and product id are stored as strings, and the currency is fixed to KRW as in the
		// AppsFlyer purchase.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.PRICE, amount);
		params.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
		params.putString(FirebaseAnalytics.Param.CURRENCY, "KRW");
		// The purchase is reported under Firebase's add-payment-info event, not a purchase event.
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, params);
	}
}
