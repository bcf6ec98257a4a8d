package com.taltevel.helper.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.taltevel.helper.base.BaseApplication;
import com.taltevel.helper.utils.AppUtils;
import com.taldatec.abroad.utils.DeviceUtils;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-time activation report: collects device and network details on a background thread and posts
 * them to the activation URL.
 */
public class Active {
	private static String mCheckUrl = "http://x.gamesdk.example/tempSdkApi/activation.php";

	/**
	 * A non-empty activate.url in ok_config.cfg replaces the built-in URL.
	 */
	private static String getActivateUrl(Context context) {
		String url = BaseApplication.okconfig.getProperty("activate.url");
		if(!TextUtils.isEmpty(url)) {
			return url;
		}
		return mCheckUrl;
	}
	
	public interface CheckListener {
		public void onFinish(String result);
	}

	/**
	 * Login reads device ids through this context; it stays null until check runs.
	 */
	public static Context mContext;
	/**
	 * 在游戏首次启动后，
	 * 		上传一条数据，然后会保存一个已上传成功的标志，
	 * 		以后不会再次上传
	 * 
	 * @param context
	 * @param gameId
	 * 		游戏id值
	 */
	public final static void check(final Context context, final String gameId) {
		Active.mContext = context;
		if(context != null) {
			String tag = "lk-check-config";
			String lkopenid = null;
		
			File mile = context.getFileStreamPath(tag);
			// Either marker ends activation for good: the file written after HTTP 200, or the
			// preference flag set in the catch below.
			if(mile.exists() || getSharedPreferences(context)) {
				return ;
			}
			StringBuilder msg = new StringBuilder().append(lkopenid).append(":").append(context);
			Logger.d(msg.toString());
			
			// lkopenid is null here, so checkInternal adds the SIM fields; the listener receives
			// the collected JSON on a new thread, not a server reply.
			check(context, -1161903906, lkopenid, new CheckListener() {
				@Override
				public void onFinish(String msg) {
					if(msg == null) {
						return ;
					}
					
					try {
						JSONObject jsonObject = new JSONObject(msg);
						// If the collected text is not valid JSON, it is sent as is, without
						// gameid.
						jsonObject.put("gameid", gameId);
						msg = jsonObject.toString();
					} catch (Exception e) {
						Logger.d("Check():json object error!");
					}
			        
					InputStream is = null;
					try {
						Logger.d("active url=" + getActivateUrl(context));
						URL uri = new URL(getActivateUrl(context));
						HttpURLConnection httpConn = (HttpURLConnection) uri.openConnection();
						httpConn.setDoOutput(true);
						httpConn.setDoInput(true);
						httpConn.setUseCaches(false);
						httpConn.setRequestMethod("POST");
						// Content-length is the UTF-8 byte count of the body, not its character
						// count.
						byte[] requestStringBytes = msg.getBytes("UTF-8");
						httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
						httpConn.setRequestProperty("Content-Type", "text/plain");
						httpConn.setRequestProperty("Connection", "Keep-Alive");
						httpConn.setRequestProperty("Charset", "UTF-8");
						OutputStream outputStream = httpConn.getOutputStream();
						outputStream.write(requestStringBytes);
						outputStream.close();
						int responseCode = httpConn.getResponseCode();
						Logger.d("responseCode=" + responseCode);
						if (HttpURLConnection.HTTP_OK == responseCode) {
							// 从服务器获得一个输入流
							is = httpConn.getInputStream();
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							int ch = 0;
							byte[] buffer = new byte[1024];
							// Stops when read returns -1 at end of stream, or 0.
							while ((ch = is.read(buffer)) > 0) {
								bos.write(buffer, 0, ch);
							}
							byte[] bytes = bos.toByteArray();
							String result = new String(bytes, "utf-8");
							Logger.d("result=" + result);
							Logger.d("upload check result successful!");
							try{
								// The file name equals the tag checked at the top, so later calls
								// return early.
								FileOutputStream fos = context.openFileOutput(tag, Context.MODE_PRIVATE);
								fos.write("init".getBytes("UTF-8"));
								fos.close();
							}catch(Exception e) {
								Logger.d(e.toString());
							}
						} else {
							Logger.d("upload check result failed!" + responseCode);
						}
						httpConn.disconnect();
						is.close();
					}catch(Exception e) {
						Logger.d("Exception: " + e.getCause());
						// Any exception during the upload also sets the flag, so activation is not
						// attempted again.
						saveSharedPreferences(context);
					}
				}
			});
		}
	}
	
	private static void saveSharedPreferences(Context context) {
		SharedPreferences spf = context.getSharedPreferences("lk-check-config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("init", true);
		edit.commit();
	}
	
	private static boolean getSharedPreferences(Context context) {
		SharedPreferences spf = context.getSharedPreferences("lk-check-config", Context.MODE_PRIVATE);
		return spf.getBoolean("init", false);
	}
	
	/********* 上传中心 ************/
	public static void check(final Context context, final int action, final String ext, final CheckListener checkListener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject msg = new JSONObject();
					msg.put("action", action);
					if(action == -1161903906) {
						String checkResult = checkInternal(context, ext);
						Logger.i("checkResult=" + checkResult);
						if(checkListener != null) {
							checkListener.onFinish(checkResult);
						}
					}  
					if(action != -1161903906) {
						Logger.d(msg.toString());
						if(checkListener != null) {
							checkListener.onFinish(msg.toString());
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}});
		thread.start();
	}
	
	/**
	 * Builds the device JSON. Missing text values are sent as the string "null", not JSON null. A
	 * failure in the second block returns early without sdk and model; a failure in the telephony
	 * block keeps the fields already added.
	 */
	private final static String checkInternal(final Context context, String ext) {
		if(context == null) {
			return null;
		}
		
		JSONObject msg = new JSONObject();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        try {
			// Example: 1080 by 1920 at 480 dpi gives "1080:1920:480".
			msg.put("screen", new StringBuilder().append(width).append(":").append(height).append(":").append(densityDpi).toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

        try {
        	msg.put("wifi", AppUtils.isWiFi(context));
			msg.put("phonenumber", "null");
			msg.put("gameId", User.gameId);
			String timedate = AppUtils.timedate(System.currentTimeMillis());
			msg.put("activationSDKTime", timedate);
			// Seconds since the epoch, cast to int.
			msg.put("timestamp", (int)(System.currentTimeMillis()/1000));
			String installid = DeviceUtils.id(context);
			if(TextUtils.isEmpty(installid)) {
				msg.put("installid", "null");
			} else {
				msg.put("installid", installid);
			}
		} catch (Exception e) {
			Logger.d(e.toString());
			return msg.toString();
		}
        try {
	        String deviceId = "";
	        String countrycode = "";
	        String operatorcode = "";
	        String operatorname = "";
	        int networktype = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	        
	        // Telephony calls can throw, for example SecurityException without phone-state
	        // permission; the catch below keeps what was collected before.
	        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        deviceId = telManager.getDeviceId(); //设备ID
	        if(TextUtils.isEmpty(deviceId)) {
				msg.put("deviceid", "null");
			} else {
				msg.put("deviceid", deviceId);
			}
	        
	        countrycode = telManager.getNetworkCountryIso();  //网络所在国家
	        if(TextUtils.isEmpty(countrycode)) {
				msg.put("country", "null");
			} else {
				msg.put("country", countrycode);
			}
	        operatorcode = telManager.getNetworkOperator();
	        if(TextUtils.isEmpty(operatorcode)) {
	        	msg.put("opcode", "null");
			} else {
				msg.put("opcode", operatorcode);
			}
	        
	        operatorname = telManager.getNetworkOperatorName();
	        if(TextUtils.isEmpty(operatorname)) {
	        	msg.put("opname", "null");
			} else {
				msg.put("opname", operatorname);
			}
	        
	        networktype = telManager.getNetworkType();
	        msg.put("nwtype", networktype);
	        
	        // SIM, subscriber and build product fields are added only when ext is null.
	        if(ext == null) {
	          int phonetype = telManager.getPhoneType();
	          msg.put("devicetype", phonetype);
	          String simcountryiso = telManager.getSimCountryIso();
	          if(TextUtils.isEmpty(simcountryiso)) {
	        	  msg.put("simcountry", "null");
	          } else {
	        	  msg.put("simcountry", simcountryiso);
	          }
		      String simoperator = telManager.getSimOperator();
		      if(TextUtils.isEmpty(simoperator)) {
            	  msg.put("simopcode", "null");
		      } else {
		          msg.put("simopcode", simoperator);
		      }
			  String simoperatorname = telManager.getSimOperatorName();
			  if(TextUtils.isEmpty(simoperatorname)) {
				  msg.put("simopname", "null");
			  }else {
				  msg.put("simopname", simoperatorname);
			  }
			  String subscriberid = telManager.getSubscriberId();
			  if(TextUtils.isEmpty(subscriberid)) {
				  msg.put("imsi", "null");
			  } else {
				  msg.put("imsi", subscriberid);
			  }
			  
			  msg.put("product", Build.PRODUCT );
			  msg.put("industrial", Build.DEVICE);
			}
        } catch(Exception e) {
			e.printStackTrace();
		}
        
        try {
	        msg.put("sdk", Build.VERSION.SDK_INT);
	        msg.put("model", Build.MODEL);
			Logger.d(msg.toString());
		}catch(Exception e) {
			Logger.d(e.toString());
		}
        
		return msg.toString();
	}

}
