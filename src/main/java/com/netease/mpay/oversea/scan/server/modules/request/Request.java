/*
 * Base for one server endpoint, generic in the response type. Subclasses supply the URL, the
 * headers, the query pairs and the body pairs through getDatas. parseResp first calls
 * filterApiError, which may return substitute content or throw. It then parses the text as a JSON
 * object and hands that object to parseContent. The static helpers wrap org.json lookups: get
 * variants throw JSONException when a key is missing. opt variants return defaults: null for
 * strings, -1 for int and long, false for boolean.
 */
package com.netease.mpay.oversea.scan.server.modules.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.server.net.FetchUrl;
import com.netease.mpay.oversea.scan.server.net.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class Request<Response> {

    protected int method;
    protected String apiSuffix;

    public abstract String getURL();

    public abstract HashMap<String, String> createHeaders(Context context);

    public abstract ArrayList<NameValuePair> createQueryDatas(Context context, String gameId);

    public Request(int method, String suffix) {
        this.method = method;
        this.apiSuffix = suffix;
    }

    /**
     * Returns null unless overridden, so parseResp yields null for a subclass that does not
     * override it.
     */
    protected Response parseContent(Context ctx, JSONObject jobj) throws JSONException {
        return null;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Builds language-country in lower case, so en_US gives "en-us". A missing or blank part falls
     * back to "zh-cn", so a locale with only "fr" gives "zh-cn".
     */
    protected String getLocale() {
        String target = "zh-cn";
        Locale locale = Locale.getDefault();
        if (null == locale) return target;

        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (null == language || null == country) return target;

        language = language.trim();
        country = country.trim();

        language = language.toLowerCase();
        country = country.toLowerCase();
        if (language.equals("") || country.equals("")) return target;
        return language + "-" + country;
    }

    protected abstract ArrayList<NameValuePair> getDatas(Context ctx);

    public ArrayList<NameValuePair> createDatas(Context ctx) {
        return getDatas(ctx);
    }

    /**
     * The ApiError is created up front so both catch blocks can set code 10004 on it. The thrown
     * ApiNetworkException carries errorCode 10002.
     */
    public Response parseResp(Activity ctx, FetchUrl.FetchUrlResponse resp) throws ApiCallException {
        ApiError apiError = new ApiError();
        try {
            String content = filterApiError(ctx, resp);
            // A null or empty result from filterApiError means the raw resp.content is parsed
            // instead.
            if (TextUtils.isEmpty(content)) {
                content = new String(resp.content);
            }
            JSONTokener jsonTokener = new JSONTokener(content);
            // A top-level value that is not an object, such as an array, causes a
            // ClassCastException. That is reported the same way as malformed JSON.
            return parseContent(ctx, (JSONObject) jsonTokener.nextValue());
        } catch (ClassCastException err) {
            apiError.code = ApiError.ERR_NETWORK;
            throw new ApiCallException.ApiNetworkException(apiError);
        } catch (JSONException err) {
            apiError.code = ApiError.ERR_NETWORK;
            throw new ApiCallException.ApiNetworkException(apiError);
        }
    }

    /**
     * Returns null after the inner check. Unless a subclass overrides one of the two
     * filterApiError methods, the inner one throws and parseResp never reaches the JSON parsing.
     */
    public String filterApiError(Activity ctx, FetchUrl.FetchUrlResponse resp) throws ApiCallException {
        filterApiError(resp);
        return null;
    }

    /**
     * The base version throws the default ApiError (code 10001) for every response.
     */
    protected void filterApiError(FetchUrl.FetchUrlResponse resp) throws ApiCallException {
        throw new ApiCallException(new ApiError());
    }

    protected static JSONObject getJSONObject(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getJSONObject(name);
    }

    protected static JSONObject optJSONObject(JSONObject jsonObject, String name) {
        return jsonObject.optJSONObject(name);
    }

    public static JSONObject getJSONObject(JSONArray jsonArray, int pos) throws JSONException {
        return jsonArray.getJSONObject(pos);
    }

    protected static JSONArray getJSONArray(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getJSONArray(name);
    }

    protected static JSONArray optJSONArray(JSONObject jsonObject, String name) {
        return jsonObject.optJSONArray(name);
    }

    protected static String getString(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getString(name);
    }

    public static String getString(JSONArray jsonArray, int pos) throws JSONException {
        return jsonArray.getString(pos);
    }

    protected static String optString(JSONObject jsonObject, String name) {
        return jsonObject.optString(name, null);
    }

    protected static String optString(JSONObject jsonObject, String name, String defaultValue) {
        return jsonObject.optString(name, defaultValue);
    }

    protected static int getInt(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getInt(name);
    }

    protected static int optInt(JSONObject jsonObject, String name) {
        return jsonObject.optInt(name, -1);
    }

    protected static int optInt(JSONObject jsonObject, String name, int defaultValue) {
        return jsonObject.optInt(name, defaultValue);
    }

    protected static long getLong(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getLong(name);
    }

    protected static long optLong(JSONObject jsonObject, String name) {
        return jsonObject.optLong(name, -1);
    }

    protected static long optLong(JSONObject jsonObject, String name, long defaultValue) {
        return jsonObject.optLong(name, defaultValue);
    }

    protected static boolean getBoolean(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.getBoolean(name);
    }

    protected static boolean optBoolean(JSONObject jsonObject, String name) {
        return jsonObject.optBoolean(name, false);
    }

    protected static boolean optBoolean(JSONObject jsonObject, String name, boolean defaultBoolean) {
        return jsonObject.optBoolean(name, defaultBoolean);
    }
}
