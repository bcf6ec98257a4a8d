/*
 * Stand-in for the Facebook SDK's graph request (not served by a registry). It answers on the main
 * thread from the local test identity of the stand-in login: "me" gives its id and name,
 * "me/friends" an empty list; without the current token it answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters = new Bundle();
    private Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        GraphRequest request = new GraphRequest(accessToken, graphPath);
        request.callback = callback;
        return request;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing here, while the SDK's version returns a GraphRequestAsyncTask.
     */
    public static void executeBatchAsync(final GraphRequestBatch batch) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : batch.requests) {
                    if (request.callback != null) {
                        request.callback.onCompleted(request.answer());
                    }
                }
            }
        });
    }

    /**
     * Any path but "me" gets an empty list, ignoring parameters, while the SDK queries the Graph
     * API.
     */
    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())) {
            return new GraphResponse(null, new FacebookRequestError("invalid access token"));
        }
        try {
            JSONObject json = new JSONObject();
            if ("me".equals(graphPath)) {
                json.put("id", accessToken.getUserId()).put("name", com.facebook.login.LoginManager.TEST_NAME);
            } else {
                json.put("data", new JSONArray());
            }
            return new GraphResponse(json, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
