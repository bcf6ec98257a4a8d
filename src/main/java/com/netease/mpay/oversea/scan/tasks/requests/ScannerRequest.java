/*
 * Base for the scanner's HTTP requests, adding shared headers, common query pairs and error
 * checking to the generic Request. Subclasses supply the method code, path, form pairs and
 * parsing. createHeaders builds a User-agent from cached package details, device model and SDK
 * level. createQueryDatas adds client, locale, time and app identity pairs, and filterApiError
 * turns any reply whose code is not 0 into an ApiCallException. AppInfo keeps its package lookup
 * in a static field after the first call.
 */
package com.netease.mpay.oversea.scan.tasks.requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.oversea.scan.Consts;
import com.netease.mpay.oversea.scan.ScannerUtils;
import com.netease.mpay.oversea.scan.server.modules.AlertType;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.server.modules.request.Request;
import com.netease.mpay.oversea.scan.server.net.BasicNameValuePair;
import com.netease.mpay.oversea.scan.server.net.FetchUrl;
import com.netease.mpay.oversea.scan.server.net.NameValuePair;
import com.netease.mpay.oversea.scan.tools.Logging;
import com.netease.mpay.oversea.scan.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ScannerRequest<Response> extends Request<Response> {

    public ScannerRequest(int method, String apiSuffix) {
        super(method, apiSuffix);
    }

    /**
     * Package name, version code and version name of the host app; if the lookup fails, all three
     * become empty strings so header building can still go on.
     */
    protected static class AppInfo {
        String name;
        String version;
        String versionName;
        static AppInfo appInfoInstance;

        /**
         * 只有第一次获取的时候，加载本地包提取包名和版本号，之后直接使用缓存的实例
         */
        static AppInfo getInstance(Context context) {
            // Locks on the passed context, so the null check and the creation happen together for
            // callers that share that context.
            synchronized (context) {
                if (appInfoInstance == null) {
                    appInfoInstance = new AppInfo(context);
                }
                return appInfoInstance;
            }
        }

        AppInfo(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                name = packageInfo.packageName;
                version = String.valueOf(packageInfo.versionCode);
                versionName = String.valueOf(packageInfo.versionName);
            } catch (Exception e) {
                Logging.logStackTrace(e);
                name = "";
                version = "";
                versionName = "";
            }
        }

    }

    @Override
    public HashMap<String, String> createHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-loginType", "application/x-www-form-urlencoded");
        headers.put("Accept-Language", getLocale());

        try {
            String sdkName = "NetEaseQRScanner";
            String sdkVersion = "a1.7.0";
            String osModel = Build.MODEL;
            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            String appInfo = AppInfo.getInstance(context).name + '/' + AppInfo.getInstance(context).version;
            String sdkInfo = sdkName + '/' + sdkVersion;
            // Device model is cut to 50 characters; for example, model "Pixel 7" on SDK 34 with
            // package com.example version 12 gives User-agent "com.example/12
            // NetEaseQRScanner/a1.7.0 (Pixel 7;34)".
            String osInfo = '(' + (osModel.length() > 50 ? osModel.substring(0, 50) : osModel) + ';' + osVersion + ')';
            headers.put("User-agent", appInfo + ' ' + sdkInfo + ' ' + osInfo);
        } catch(Exception e) {
            // Any failure above, such as a null model, falls back to the bare SDK name and
            // version.
            headers.put("User-agent", "NetEaseQRScanner/a1.7.0");
        }
        return headers;
    }

    @Override
    public ArrayList<NameValuePair> createQueryDatas(Context context, String gameId) {
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("cp", "a"));
        data.add(new BasicNameValuePair("cv", "1.7.0"));
        String timeZone = Utils.getTimeZone();
        // time_zone, app_channel and app_id are sent only when non-empty, while time_offset, lang
        // and ci are always added.
        if (!TextUtils.isEmpty(timeZone)) {
            data.add(new BasicNameValuePair("time_zone", timeZone));
        }
        String timeOffset = Utils.getTimeOffset();
        data.add(new BasicNameValuePair("time_offset", timeOffset));
        data.add(new BasicNameValuePair("lang", ScannerUtils.getLanguage()));
        if (!TextUtils.isEmpty(Consts.APP_CHANNEL)) {
            data.add(new BasicNameValuePair("app_channel", Consts.APP_CHANNEL));
        }
        if (!TextUtils.isEmpty(Consts.APP_ID)) {
            data.add(new BasicNameValuePair("app_id", Consts.APP_ID));
        }
        data.add(new BasicNameValuePair("ci", Consts.UDID));
        return data;
    }

    @Override
    protected void filterApiError(FetchUrl.FetchUrlResponse resp) throws ApiCallException {
        ApiError error = new ApiError();
        try {
            // Decodes the body with the platform default charset and expects a top-level JSON
            // object; an array or other value raises ClassCastException.
            JSONObject jobj = (JSONObject) new JSONTokener(new String(resp.content)).nextValue();
            error = new ApiError(Integer.valueOf(getString(jobj, "code")),
                    optString(jobj, "msg"),
                    AlertType.convert(optInt(jobj, "alert_type", -1)),
                    optString(jobj, "help_url"),
                    optString(jobj, "verify_url"),
                    null);
            // Code 0 means success and returns without throwing; every other code reaches the
            // throw below, carrying the server's message, alert type and URLs.
            if (error.code == 0) {
                return;
            }
        } catch (ClassCastException e) {
            // When parsing fails before the ApiError is rebuilt, the default instance is kept and
            // only its code is set to 10004, so the caller still gets an exception.
            error.code = 10004;
        } catch (JSONException e) {
            error.code = 10004;
        } catch (NumberFormatException e) {
            error.code = 10004;
        }
        throw new ApiCallException(error);
    }
}
