package com.sdk.tencent.base.framework.async.priority;

/**
 * The message payload for MainHandler: the task and its result or progress values.
 */
final class AsyncTaskResult<Data> {

    final PriorityAsyncTask task;
    final Data[] data;

    @SafeVarargs
    AsyncTaskResult(PriorityAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
