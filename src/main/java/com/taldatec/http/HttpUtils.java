package com.taldatec.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldatec.pay.google.utils.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form-encoded POST client of the account and pay SDKs. The request runs on the shared pool; the
 * listener is called on the caller's looper thread, or on the pool thread when the caller has no
 * looper. A JSON answer with "result" 1 is a success; any other result goes to onFailure with that
 * code and its message; a request or parse error goes to onFailure with -1.
 */
public class HttpUtils {

    public static void init(Context context, Config.Channel channel) {
        Config.channel = channel;
        ErrorMessages.initMessages();
    }

    public static void post(final String url, final Map<String, String> params, final HttpListener listener) {
        final Handler handler = Looper.myLooper() != null ? new Handler() : null;
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error = null;
                try {
                    json = new JSONObject(request(url, params));
                } catch (Exception e) {
                    Logger.warn("post " + url + " failed: " + e);
                    error = e.toString();
                }
                final JSONObject answer = json;
                final String failure = error;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            listener.onFailure(-1, failure);
                            return;
                        }
                        int result = answer.optInt("result");
                        if (result == 1) {
                            listener.onSuccess(answer);
                        } else {
                            String message = ErrorMessages.getMessage(result);
                            listener.onFailure(result, message != null ? message : answer.optString("msg"));
                        }
                    }
                };
                if (handler != null) {
                    handler.post(deliver);
                } else {
                    deliver.run();
                }
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
