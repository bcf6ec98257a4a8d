/*
 * Builds three shared executors sized from the processor count. They share one factory that names
 * threads "Thread #1", "Thread #2" and so on.
 */
package com.taldatec.pay.google.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Takes the larger of CPU count + 1 and 3: one CPU gives 3 core threads, four CPUs give 5.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;

    /**
     * One CPU gives 5 threads, four CPUs give 9.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? CPU_COUNT * 2 + 1 : 5;

    private static final long KEEP_ALIVE = 1;

    /**
     * Holds at most 128 tasks. EXECUTOR adds threads beyond its core only once this queue is full.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Thread #" + mCount.getAndIncrement());
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    };

    /**
     * With DiscardPolicy, a task arriving when all threads are busy and the queue holds 128 is
     * silently dropped.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * A SynchronousQueue holds no tasks, so each submission goes to an idle thread or a new one.
     * Threads beyond the core count end after 60 seconds idle.
     */
    public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
}
