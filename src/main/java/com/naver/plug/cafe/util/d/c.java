package com.naver.plug.cafe.util.d;

import android.app.Activity;

import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.util.event.EventBus;

/**
 * The plug's one connection to the realtime service. a(activity, callback) connects once and
 * hands the client on; b() disconnects, and the event a tells the channels to detach.
 */
public class c {
    private static KaleidoClient client;

    public interface b {
        void a(KaleidoClient kaleidoClient);
    }

    /**
     * a is true when the connection closed, false (with the client b) when it is back.
     */
    public static class a {
        public final boolean a;
        public final KaleidoClient b;

        a(boolean closed, KaleidoClient client) {
            this.a = closed;
            this.b = client;
        }
    }

    public static void a(Activity activity, b callback) {
        // Connects once per process. Later calls reuse that client, whatever activity they pass.
        if (client == null) {
            client = KaleidoClient.connect(activity);
        }
        // The callback runs synchronously, on the caller's thread.
        callback.a(client);
    }

    public static void b() {
        if (client != null) {
            // Cleared before the post, so a subscriber that calls a(...) from the event gets a new
            // connection.
            client = null;
            EventBus.post(new a(true, null));
        }
    }
}
