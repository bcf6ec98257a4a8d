package com.naver.plug.cafe.util.d;

import com.google.gson.Gson;
import com.naver.kaleido.KaleidoClient;

/**
 * One realtime channel of messages of type T. b() attaches (the channel's last message arrives as
 * old), c() detaches, d() is the latest message, a(message) sends one.
 */
public abstract class d<T> {
    private static final Gson GSON = new Gson();
    private final KaleidoClient client;
    private final String key;
    private final Class<T> type;
    private final KaleidoClient.Listener listener;
    private T latest;

    public d(KaleidoClient client, String key, Class<T> type) {
        this.client = client;
        this.key = key;
        this.type = type;
        // Live messages arrive with isOld false. One stored listener, so unsubscribe gets the same
        // object that subscribe got.
        this.listener = message -> receive(message, false);
    }

    /** The channel was detached. */
    public abstract void a();

    public abstract void a(T message, boolean isOld);

    public void b() {
        String last = client.subscribe(key, listener);
        // subscribe hands back the channel's last message, or null. It is delivered marked as old.
        if (last != null) {
            receive(last, true);
        }
    }

    public void c() {
        client.unsubscribe(key, listener);
        // The detach callback runs only after the unsubscribe.
        a();
    }

    public T d() {
        return latest;
    }

    public void a(T message) {
        // Sent as Gson JSON, the same form receive parses.
        client.publish(key, GSON.toJson(message));
    }

    private void receive(String message, boolean isOld) {
        // latest is set before the callback, so d() inside a(message, isOld) already returns the
        // new message.
        latest = GSON.fromJson(message, type);
        a(latest, isOld);
    }
}
