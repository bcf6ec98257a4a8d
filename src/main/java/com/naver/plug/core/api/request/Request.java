package com.naver.plug.core.api.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One plug API call: a GET (or a POST) of path under the plug API address, parsed into type. It
 * runs on a background thread, one at a time, and answers on the main thread in the order sent; a
 * signed-in user's token goes along. A cancelled request answers no more.
 */
public class Request<T extends Response> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final String path;
    private final Class<? extends T> type;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean showProgress;
    private T cachedResponse;
    private String method = "GET";
    private byte[] body;
    private boolean json;
    private boolean checkNetwork;
    private volatile boolean cancelled;

    public Request(String path, Class<? extends T> type) {
        this.path = path;
        this.type = type;
    }

    public Request<T> param(String name, Object value) {
        params.put(name, String.valueOf(value));
        return this;
    }

    /**
     * Another HTTP method (POST, DELETE); a body, when given, goes as JSON.
     */
    public Request<T> method(String method, String body) {
        this.method = method;
        this.body = body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
        json = body != null;
        return this;
    }

    public T getCachedResponse() {
        return cachedResponse;
    }

    public String getUrl() {
        Uri.Builder uri = Uri.parse(GlinkConfig.getApiUrl() + path).buildUpon()
                .appendQueryParameter("cafeId", String.valueOf(GlinkConfig.getCafeId()));
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        return uri.build().toString();
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        String token = LoginHelper.getInstance().getAccessToken(GlinkConfig.getAppContext());
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public Request<T> showProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public Request<T> post() {
        method = "POST";
        return this;
    }

    /** A POST that sends these bytes (an uploaded file) as its body. */
    public Request<T> body(byte[] body) {
        this.body = body;
        return post();
    }

    /** A POST that sends this file; a file that cannot be read sends nothing. */
    public Request<T> file(File file) {
        try {
            return body(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return body(null);
        }
    }

    /** With check, a device without a network fails at once with the network error. */
    public Request<T> checkNetworkConnected(boolean check) {
        checkNetwork = check;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public void resetCache() {
        cachedResponse = null;
    }

    public void execute(Context context, RequestListener<T> listener) {
        execute(context, false, listener);
    }

    /**
     * With useCache, a response kept from an earlier call answers at once.
     */
    public void execute(final Context context, boolean useCache, final RequestListener<T> listener) {
        if (useCache && cachedResponse != null) {
            listener.onSuccess(cachedResponse);
            listener.onFinally(cachedResponse, null);
            return;
        }
        if (checkNetwork && !isConnected(context)) {
            PlugError error = new PlugError(null, null);
            listener.onFailure(error);
            listener.onFinally(null, error);
            return;
        }
        final ProgressDialog progress = showProgress && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true) : null;
        final String token = LoginHelper.getInstance().getAccessToken(context);
        EXECUTOR.execute(() -> {
            Object result = call(token);
            MAIN.post(() -> {
                if (progress != null) {
                    progress.dismiss();
                }
                if (cancelled) {
                    return;
                }
                if (result instanceof PlugError) {
                    listener.onFailure((PlugError) result);
                    listener.onFinally(null, (PlugError) result);
                } else {
                    cachedResponse = type.cast(result);
                    listener.onSuccess(cachedResponse);
                    listener.onFinally(cachedResponse, null);
                }
            });
        });
    }

    private Object call(String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null || method.equals("POST")) {
                connection.setDoOutput(true);
                if (json) {
                    connection.setRequestProperty("Content-Type", "application/json");
                }
                connection.getOutputStream().write(body != null ? body : new byte[0]);
            }
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status < 400) {
                return GSON.fromJson(body, type);
            }
            PlugError error = GSON.fromJson(body, PlugError.class);
            return error != null ? error : new PlugError(null, null);
        } catch (IOException | JsonSyntaxException e) {
            // No errorCode and no message: the screens show their network error text.
            return new PlugError(null, null);
        }
    }

    private static boolean isConnected(Context context) {
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
