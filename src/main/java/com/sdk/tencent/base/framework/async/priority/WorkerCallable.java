package com.sdk.tencent.base.framework.async.priority;

import java.util.concurrent.Callable;

/**
 * The background work of a task. PriorityAsyncTask stores the execute params here before the
 * callable runs.
 */
abstract class WorkerCallable<Params, Result> implements Callable<Result> {

    Params[] params;
}
