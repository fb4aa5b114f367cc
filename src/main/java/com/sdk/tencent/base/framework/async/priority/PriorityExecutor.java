package com.sdk.tencent.base.framework.async.priority;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool over a priority queue, so waiting tasks with a higher priority run first.
 */
public class PriorityExecutor implements Executor {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 256;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PriorityExecutor #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    private final ThreadPoolExecutor threadPoolExecutor;

    public PriorityExecutor() {
        // The queue is unbounded, so the pool never grows beyond its core threads.
        threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), THREAD_FACTORY);
    }

    /**
     * Only PriorityRunnable is queued: the priority queue orders tasks by comparing them.
     */
    @Override
    public void execute(Runnable r) {
        threadPoolExecutor.execute(r);
    }
}
