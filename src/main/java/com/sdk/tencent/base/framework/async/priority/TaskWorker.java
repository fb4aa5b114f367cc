/*
 * Background body of a task. It marks the task started so TaskFuture skips its own post, lowers
 * the thread to background priority, runs doInBackground with the stored params and posts the
 * result.
 */
package com.sdk.tencent.base.framework.async.priority;

import android.os.Process;

final class TaskWorker extends WorkerCallable {

    private PriorityAsyncTask task;

    TaskWorker(PriorityAsyncTask task) {
        this.task = task;
    }

    @SuppressWarnings({"unchecked"})
    public final Object call() {
        task.started.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(params));
    }
}
