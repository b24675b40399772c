/*
 * Runs tasks on one process-wide fixed pool created when the class loads; callers hand work in
 * through submit.
 */
package com.brivezo.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared worker pool that runs requests. Its threads are daemons, so idle workers never keep
 * the process alive.
 */
public final class ThreadPoolManager {
    private static final int POOL_SIZE = 10;

    /**
     * At most ten tasks run at once; further ones wait in the executor's unbounded queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE,
            new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named net-worker-1, net-worker-2 and so on.
                    Thread thread = new Thread(r, "net-worker-" + mCount.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private ThreadPoolManager() {
    }

    public static Future<?> submit(Runnable task) {
        // A task's exception is kept in the returned Future.
        return sExecutor.submit(task);
    }
}
