package com.taltevel.helper.collect;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.taltevel.helper.base.BaseApplication;
import com.taltevel.helper.utils.Logger;
import com.taldatec.pay.google.utils.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login {
	public final static String LOGIN_SUCCESS = "1";
	public final static String LOGIN_FAILED = "0";
	public final static String LOGIN_CANCEL = "2";

	private static final int READ_TIME_OUT = 3 * 1000;
	private static final int CONNECT_TIME_OUT = 3 * 1000;
	
	public final static String url = "http://sdkdata.gamecorp.example";
	
	/**
	 * 上报登录事件
	 * 
	 * @param eventName 登录结果，请参见上面的 [登录结果常量]
	 * @param message 信息
	 */
	public final static void loginEvent(String eventName, String gameId, String message) {
		LKEvent loginEvent = new LKEvent();
		loginEvent.setEventId("lk_sdk_login");
		loginEvent.setEventTime(String.valueOf(System.currentTimeMillis()));
	
		loginEvent.setStatus(eventName);
		loginEvent.setMessage(message);
		
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("logId", loginEvent.getLogId());
		requestParams.put("gameId", gameId);
		requestParams.put("androidId", getAndroidId(Active.mContext));
		requestParams.put("imei", getDvid(Active.mContext));
		requestParams.put("idfa", "");
		
		loginEvent.setEventValue(new JSONObject(requestParams));
		
	    request(BaseApplication.okconfig.getProperty("event.url", url), loginEvent.toString());
	}
	
	// 发送请求
	private synchronized static void request(final String url, final String requestInfo) {
		// 在线程池中发送请求信息
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                URL u = null;
                try {
                    u = new URL(url);
                    byte[] b = getHttpResponseContentByPost(u, requestInfo, 0);
                    if (b != null) {
                        Logger.d("submit event success.");
                    } else {
                        Logger.d("submit event failed.");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
	
	static int mRetry = 0;
	private static byte[] getHttpResponseContentByPost(URL url,
			String parasinfo, int retry) {
		mRetry = retry;
        byte[] b = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIME_OUT);
            conn.setConnectTimeout(CONNECT_TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            
            conn.setRequestProperty("Content-Type", "application/json");  
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                conn.setRequestProperty("Connection", "close");
            }
            
            OutputStream os = conn.getOutputStream();
            os.write(parasinfo.getBytes("UTF-8"));
            os.flush();
            int responseCode = conn.getResponseCode();
            Logger.i("Response code is: " + responseCode);
            InputStream is = null;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int ch = 0;
                byte[] buffer = new byte[1024];
                while ((ch = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, ch);
                }
                b = bos.toByteArray();
            } else {
                if (retry > 0) {
                    retry--;
                    getHttpResponseContentByPost(url, parasinfo, retry);
                } else {
                    Logger.d("Retry " + mRetry + " times, but still failed.");
                }
            }
            conn.disconnect();
            is.close();
            os.close();
        } catch (Exception e) {
            Logger.w("exception: " + e.getMessage());
            if (retry > 0) {
                retry--;
                getHttpResponseContentByPost(url, parasinfo, retry);
            }
        }

        return b;
	
	}
	
	public static String getAndroidId(Context context) {
		String ANDROID_ID = "";
		if(context == null) {
			return ANDROID_ID;
		}
		try {
			ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			Logger.w("Acquire ANDROID_ID failed.");
		}
		
		return ANDROID_ID;
	}
	
	public static String getDvid(Context context) {
		String deviceId = "";
        if(context == null) {
        	return deviceId;
    	}
        try {
        	TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telManager.getDeviceId(); //设备ID
        }catch(Exception e){
        	Logger.w("Acquire deviceId failed.");
        }
        
        return deviceId;
	}

}
