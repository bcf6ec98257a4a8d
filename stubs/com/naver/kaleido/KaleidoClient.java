/*
 * Stand-in for Naver Kaleido, the realtime message service: a plain in-process one. Messages
 * published on a key go to that key's subscribers in this process, and the last one is kept for
 * those who subscribe later.
 */
package com.naver.kaleido;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaleidoClient {
    public interface Listener {
        void onMessage(String message);
    }

    private static final Map<String, String> LAST = new HashMap<>();
    private static final Map<String, List<Listener>> SUBSCRIBERS = new HashMap<>();

    public static KaleidoClient connect(Context context) {
        return new KaleidoClient();
    }

    public synchronized String subscribe(String key, Listener listener) {
        SUBSCRIBERS.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        return LAST.get(key);
    }

    public synchronized void unsubscribe(String key, Listener listener) {
        List<Listener> listeners = SUBSCRIBERS.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void publish(String key, String message) {
        List<Listener> listeners;
        synchronized (this) {
            LAST.put(key, message);
            listeners = new ArrayList<>(SUBSCRIBERS.getOrDefault(key, new ArrayList<>()));
        }
        for (Listener listener : listeners) {
            listener.onMessage(message);
        }
    }
}
