package com.naver.plug.cafe.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Repeating tasks on the main thread: schedule(period, task) runs task every period, cancelAll()
 * stops them all.
 */
public class RepeatingTaskScheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> tasks = new ArrayList<>();

    public void schedule(final long periodMs, final Runnable task) {
        Runnable repeating = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, periodMs);
            }
        };
        tasks.add(repeating);
        handler.postDelayed(repeating, periodMs);
    }

    public void cancelAll() {
        for (Runnable task : tasks) {
            handler.removeCallbacks(task);
        }
        tasks.clear();
    }
}
