/*
 * Completion hook for a task's future. If the worker never started, done posts the future's value,
 * or null when get throws (as after a cancel), so the handler still gets a result message. The
 * error is logged according to the task's debugLog.
 */
package com.sdk.tencent.base.framework.async.priority;

import com.sdk.tencent.base.framework.async.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {

    private PriorityAsyncTask task;

    TaskFuture(PriorityAsyncTask task, Callable callable) {
        super(callable);
        this.task = task;
    }

    @SuppressWarnings({"unchecked"})
    protected final void done() {
        try {
            if (!task.started.get()) {
                task.postResult(super.get());
            }
        } catch (Exception e) {
            if (!task.started.get()) {
                task.postResult(null);
            }
            Logger.error("PriorityAsyncTask", e.getMessage(), task.debugLog);
        }
    }
}
