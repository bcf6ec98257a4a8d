package com.naver.plug.cafe.util.realtime;

import android.app.Activity;

import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.util.event.EventBus;

/**
 * The plug's one connection to the realtime service. connect(activity, callback) connects once and
 * hands the client on; disconnect() disconnects, and the ConnectionEvent tells the channels to
 * detach.
 */
public class RealtimeConnection {
    private static KaleidoClient client;

    public interface Callback {
        void onConnected(KaleidoClient kaleidoClient);
    }

    /**
     * closed is true when the connection closed, false (with the client) when it is back.
     */
    public static class ConnectionEvent {
        public final boolean closed;
        public final KaleidoClient client;

        ConnectionEvent(boolean closed, KaleidoClient client) {
            this.closed = closed;
            this.client = client;
        }
    }

    public static void connect(Activity activity, Callback callback) {
        if (client == null) {
            client = KaleidoClient.connect(activity);
        }
        callback.onConnected(client);
    }

    public static void disconnect() {
        if (client != null) {
            client = null;
            EventBus.post(new ConnectionEvent(true, null));
        }
    }
}
