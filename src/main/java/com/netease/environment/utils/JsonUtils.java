package com.netease.environment.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class JsonUtils {
    /** {"code": code, "message": message, "regex": data}, where a collection of regex keys becomes an array. */
    public static String getResultJsonString(int code, String message, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            // Other data goes in as it is; with null, JSONObject.put removes the key, so "regex"
            // is left out.
            json.put("regex", data instanceof Collection ? new JSONArray((Collection<?>) data) : data);
        } catch (JSONException e) {
            LogUtils.error("JsonUtils", e.toString());
        }
        return json.toString();
    }
}
