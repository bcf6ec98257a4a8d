package com.naver.plug.cafe.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tasks again and again on the main thread, each at its own period, until cancelled.
 */
public class DelayedTaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> repeaters = new ArrayList<>();

    /**
     * The task runs at once, then every periodMillis.
     */
    public void start(long periodMillis, Runnable task) {
        schedule(periodMillis, task, 0);
    }

    /**
     * The task first runs after one period.
     */
    public void schedule(long periodMillis, Runnable task) {
        schedule(periodMillis, task, periodMillis);
    }

    private void schedule(final long periodMillis, final Runnable task, long firstDelay) {
        Runnable repeater = new Runnable() {
            @Override
            public void run() {
                task.run();
                // After cancelAll, even one called inside the task's own run, the task is not
                // posted again.
                if (repeaters.contains(this)) {
                    handler.postDelayed(this, periodMillis);
                }
            }
        };
        repeaters.add(repeater);
        // A first delay of 0 still runs on a later pass of the main loop, never inside start.
        handler.postDelayed(repeater, firstDelay);
    }

    public void stop() {
        cancelAll();
    }

    public void cancelAll() {
        for (Runnable repeater : repeaters) {
            handler.removeCallbacks(repeater);
        }
        repeaters.clear();
    }
}
