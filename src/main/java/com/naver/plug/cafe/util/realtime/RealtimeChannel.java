package com.naver.plug.cafe.util.realtime;

import com.google.gson.Gson;
import com.naver.kaleido.KaleidoClient;

/**
 * One realtime channel of messages of type T. attach() attaches (the channel's last message arrives
 * as old), detach() detaches, getLatest() is the latest message, send(message) sends one.
 */
public abstract class RealtimeChannel<T> {
    private static final Gson GSON = new Gson();
    private final KaleidoClient client;
    private final String key;
    private final Class<T> type;
    private final KaleidoClient.Listener listener;
    private T latest;

    public RealtimeChannel(KaleidoClient client, String key, Class<T> type) {
        this.client = client;
        this.key = key;
        this.type = type;
        this.listener = message -> receive(message, false);
    }

    /** The channel was detached. */
    public abstract void onDetached();

    public abstract void onReceive(T message, boolean isOld);

    public void attach() {
        String last = client.subscribe(key, listener);
        if (last != null) {
            receive(last, true);
        }
    }

    public void detach() {
        client.unsubscribe(key, listener);
        onDetached();
    }

    public T getLatest() {
        return latest;
    }

    public void send(T message) {
        client.publish(key, GSON.toJson(message));
    }

    private void receive(String message, boolean isOld) {
        latest = GSON.fromJson(message, type);
        onReceive(latest, isOld);
    }
}
