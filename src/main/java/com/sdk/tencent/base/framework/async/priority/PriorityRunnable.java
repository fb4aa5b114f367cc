package com.sdk.tencent.base.framework.async.priority;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A runnable with a priority. Higher priorities sort first; equal priorities keep submission order
 * through a sequence number.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public final int priority;
    private final long sequence = SEQUENCE.getAndIncrement();
    private final Runnable runnable;

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        if (priority != other.priority) {
            return Integer.compare(other.priority, priority);
        }
        return Long.compare(sequence, other.sequence);
    }
}
