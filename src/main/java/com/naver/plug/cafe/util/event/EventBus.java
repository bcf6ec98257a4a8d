package com.naver.plug.cafe.util.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The plug's one event bus (Otto). Events are delivered on the main thread.
 */
public class EventBus {
    /**
     * ANY lets the bus run on any thread. post hands delivery to the main thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        try {
            BUS.register(subscriber);
        } catch (IllegalArgumentException alreadyRegistered) {
            // A view presented twice stays registered once.
        }
    }

    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException notRegistered) {
            // Dismissed without having been presented.
        }
    }

    public static void post(final Object event) {
        // On the main thread, subscribers run before post returns. From any other thread, the
        // event is queued and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN.post(() -> BUS.post(event));
        }
    }
}
