package com.taldatec.http;

import org.json.JSONObject;

/**
 * Result of one {@link HttpUtils#post} call: onSuccess when the server answers result 1, else
 * onFailure with the server's result code, or -1 when no answer could be read.
 */
public interface HttpListener {
    void onSuccess(JSONObject jsonObject);

    /**
     * The message is a local text, the server's msg, or an exception's text when the code is -1.
     */
    void onFailure(int code, String message);
}
