/*
 * Stand-in for Naver Kaleido, the realtime message service: a plain one on the stand-in backend
 * (its /kaleido routes, at the plug's API address). publish() sends a message on a key; a
 * subscriber gets the key's last message back at once and each later one from a poll every half
 * second, on the poll's thread.
 */
package com.naver.kaleido;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KaleidoClient {
    public interface Listener {
        void onMessage(String message);
    }

    private final String address;
    private final Map<Listener, Thread> polls = new ConcurrentHashMap<>();

    private KaleidoClient(String address) {
        this.address = address;
    }

    public static KaleidoClient connect(Context context) {
        int id = context.getResources().getIdentifier("glink_api_url", "string", context.getPackageName());
        return new KaleidoClient(context.getString(id));
    }

    /** Returns the key's last message (null when there is none, or the service is away). */
    public String subscribe(String key, Listener listener) {
        JsonObject first = poll(key, 0);
        int next = first == null ? 0 : first.get("next").getAsInt();
        Thread thread = new Thread(() -> {
            int after = next;
            while (polls.get(listener) == Thread.currentThread()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                JsonObject answer = poll(key, after);
                if (answer != null && polls.get(listener) == Thread.currentThread()) {
                    for (int i = 0; i < answer.getAsJsonArray("messages").size(); i++) {
                        listener.onMessage(answer.getAsJsonArray("messages").get(i).getAsString());
                    }
                    after = answer.get("next").getAsInt();
                }
            }
        }, "kaleido-poll");
        thread.setDaemon(true);
        polls.put(listener, thread);
        thread.start();
        JsonArray messages = first == null ? new JsonArray() : first.getAsJsonArray("messages");
        return messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsString();
    }

    public void unsubscribe(String key, Listener listener) {
        Thread thread = polls.remove(listener);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void publish(String key, String message) {
        call(Uri.parse(address + "/kaleido/publish").buildUpon()
                .appendQueryParameter("key", key).appendQueryParameter("message", message).build().toString());
    }

    private JsonObject poll(String key, int after) {
        String answer = call(Uri.parse(address + "/kaleido/poll").buildUpon()
                .appendQueryParameter("key", key).appendQueryParameter("after", String.valueOf(after)).build().toString());
        return answer == null ? null : JsonParser.parseString(answer).getAsJsonObject();
    }

    private static String call(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
