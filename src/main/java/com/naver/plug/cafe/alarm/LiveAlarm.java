/*
 * Gates each live-alarm operation on the streaming SDK support check and forwards it to the shared
 * LiveAlarmTimer singleton. register opens a realtime connection from an Activity. Once connected,
 * it requests the cafe status and starts the timer with the client only if the cafe reports live.
 * resume applies the same live check before resuming. isExpired compares the latest message's
 * timestamp with expiryMs, and the static wasExpired flag makes it refresh the timer each time the
 * expired state flips. On unsupported SDK versions, both isExpired overloads report expired.
 */
package com.naver.plug.cafe.alarm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkConfig;
import com.naver.kaleido.KaleidoClient;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.CafeRequests;
import com.naver.plug.cafe.util.realtime.RealtimeConnection;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

import java.util.concurrent.TimeUnit;

/**
 * Entry points for live alarms; each does nothing unless the streaming check
 * isSdkVersionSupported() is true.
 */
public class LiveAlarm {

    /**
     * A message older than 32 seconds (32000 ms) counts as expired; the field is public and not
     * final, so other code can change the window.
     */
    public static int expiryMs = (int) TimeUnit.SECONDS.toMillis(32);
    /**
     * Holds the last expired state seen by isExpired(message), shared across all messages. It
     * starts false, so the first check of an old message triggers one refresh.
     */
    private static boolean wasExpired = false;

    public static void register(Context context) {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        // RealtimeConnection.connect needs an Activity, so a null or non-Activity Context ends
        // registration silently.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        // Setup continues in connectedCallback once a Kaleido client is ready.
        RealtimeConnection.connect((Activity) context, connectedCallback);
    }

    /**
     * Runs after the connection is made and starts the timer only when the status response is a
     * CafeStatus with live set. Any other response does nothing.
     */
    private static RealtimeConnection.Callback connectedCallback = new RealtimeConnection.Callback() {
        @Override
        public void onConnected(final KaleidoClient kaleidoClient) {
            CafeRequests.requestCafeStatus(GlinkConfig.getAppContext(), new RequestListener<Response>() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    if (response instanceof Responses.CafeStatus) {
                        if (((Responses.CafeStatus) response).live == true) {
                            com.naver.plug.cafe.alarm.LiveAlarmTimer.getInstance().start(kaleidoClient);
                        }
                    }
                }
            });
        }
    };

    public static void send(LiveAlarmMessage message) {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        LiveAlarmTimer.getInstance().send(message);
    }

    public static void resume() {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        // Live status is checked again before resuming, so a cafe that is no longer live is not
        // resumed.
        CafeRequests.requestCafeStatus(GlinkConfig.getAppContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.CafeStatus) {
                    if (((Responses.CafeStatus) response).live == true) {
                        LiveAlarmTimer.getInstance().resume();
                    }
                }
            }
        });
    }

    public static void pause(boolean detach) {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        LiveAlarmTimer.getInstance().pause(detach);
    }

    public static void disconnect() {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        RealtimeConnection.disconnect();
    }

    public static void restart(Context context, boolean reRegister) {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return;
        }
        // Always detaches first. Re-registering then reconnects, and the timer restarts only if
        // the cafe is still live.
        LiveAlarmTimer.getInstance().pause(true);
        if (reRegister) {
            register(context);
        }
    }

    public static boolean isExpired() {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return true;
        }
        // With no latest message yet, the null check below reports expired.
        LiveAlarmMessage liveAlarmMessage = LiveAlarmTimer.getInstance().getLatestMessage();
        return isExpired(liveAlarmMessage);
    }

    public static boolean isExpired(LiveAlarmMessage message) {
        if (!com.naver.plug.cafe.ui.streaming.StreamingManager.isSdkVersionSupported()) {
            return true;
        }
        if (message == null) {
            return true;
        }

        if (message.timestamp == null) {
            return true;
        }

        try {
            // The timestamp is read as epoch milliseconds, as clone writes it. A non-numeric
            // string lands in the catch and counts as expired.
            Long timestamp = Long.valueOf(message.timestamp);
            // refresh the alarm whenever the expired state changes.
            if ((System.currentTimeMillis() - timestamp > expiryMs) != wasExpired) {
                wasExpired = !wasExpired;
                LiveAlarmTimer.getInstance().refresh();
            }
            return System.currentTimeMillis() - timestamp > expiryMs;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return true;
    }

}
