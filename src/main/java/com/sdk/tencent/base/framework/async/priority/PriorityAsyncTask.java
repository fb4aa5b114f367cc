/*
 * Runs doInBackground on a shared PriorityExecutor and reports back through one main-thread
 * MainHandler. execute stores the params on the TaskWorker, wraps the TaskFuture in a
 * PriorityRunnable of priority 0 and submits it. The worker marks the task started and posts its
 * own result; the future's done posts one only if the worker never ran.
 */
package com.sdk.tencent.base.framework.async.priority;

import com.sdk.tencent.base.framework.config.DefaultFlags;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityAsyncTask<Params, Progress, Result> {

	private static Executor executor = new PriorityExecutor();
	private static final MainHandler mainHandler = new MainHandler();

	final AtomicBoolean cancelled = new AtomicBoolean();
	final AtomicBoolean started = new AtomicBoolean();

	private final FutureTask<Result> future;
	private volatile boolean executed = false;

	protected Boolean debugLog = DefaultFlags.debugLog;

	private final WorkerCallable<Params, Result> worker = new TaskWorker(this);


	public PriorityAsyncTask() {
		
		future = new TaskFuture(this,worker);
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// cancelled is set before the future is cancelled, so MainHandler skips onPostExecute even
		// if a result was already posted.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}
	
	public void cancel() {
		cancel(true);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final PriorityAsyncTask<Params, Progress, Result> execute(Params... params) {

		// The executed flag allows one execute per instance; a second call throws.
		if (executed) throw new IllegalStateException("Cannot execute task: "
				+ "the task is already executed.");

		executed = true;

		worker.params = params;
		executor.execute(new PriorityRunnable(0, future));

		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {

	}

	protected void onPostExecute(Result result) {}


	Result postResult(Result result) {
		mainHandler.obtainMessage(1,
				new AsyncTaskResult(this, result))
				.sendToTarget();
		return result;
	}


	protected final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped before it reaches the handler.
		if (!isCancelled())
			mainHandler.obtainMessage(2,
					new AsyncTaskResult(this, values)).sendToTarget();
	}

}
