/*
 * Tests PriorityAsyncTask on its real executor under Robolectric. The main looper is paused, so
 * posted messages run only when the test idles it. JoinTask records which thread each callback
 * runs on, and its latch fires once the result message has been posted. The tests check thread
 * placement and values, check that cancelling after posting but before delivery suppresses
 * onPostExecute, and check that a second execute throws.
 */
package com.sdk.tencent.base.framework.async.priority;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs tasks on the real PriorityExecutor and delivers their messages by idling the paused main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public class PriorityAsyncTaskTest {

    /** Joins its params in the background, publishing 1 and 2 on the way, and records threads. */
    private static class JoinTask extends PriorityAsyncTask<String, Integer, String> {
        volatile Thread backgroundThread;
        volatile Thread progressThread;
        volatile Integer[] progress;
        volatile Thread postThread;
        volatile String result;
        volatile boolean postExecuteCalled;
        /**
         * Counted down after the superclass posts the result, so a waiter knows the message is
         * queued but not yet delivered.
         */
        final CountDownLatch resultPosted = new CountDownLatch(1);

        @Override
        protected String doInBackground(String... params) {
            backgroundThread = Thread.currentThread();
            // Published from the background thread; onProgressUpdate must still receive the values
            // on the main thread.
            publishProgress(1, 2);
            return params[0] + params[1];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressThread = Thread.currentThread();
            progress = values;
        }

        @Override
        protected void onPostExecute(String value) {
            postThread = Thread.currentThread();
            result = value;
            postExecuteCalled = true;
        }

        @Override
        String postResult(String value) {
            String posted = super.postResult(value);
            resultPosted.countDown();
            return posted;
        }
    }

    private static void idleMainUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // The task runs on a real thread while main-looper messages run only on idle, so this
        // idles repeatedly until the condition holds or 5 s pass.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("condition not met within 5 s");
            shadowOf(Looper.getMainLooper()).idle();
            // A short sleep gives the executor thread time to work between idles.
            Thread.sleep(10);
        }
    }

    @Test
    public void executeRunsInBackgroundAndDeliversProgressAndResultOnMainThread() throws Exception {
        Thread mainThread = Looper.getMainLooper().getThread();
        JoinTask task = new JoinTask();

        task.execute("a", "b");
        // Progress is waited for as well, because the progress and result messages are delivered
        // separately.
        idleMainUntil(() -> task.postExecuteCalled && task.progress != null);

        assertNotSame(mainThread, task.backgroundThread);
        // The thread name prefix shows the work ran on the priority executor's pool.
        assertTrue(task.backgroundThread.getName().startsWith("PriorityExecutor #"));
        assertSame(mainThread, task.progressThread);
        assertArrayEquals(new Integer[] {1, 2}, task.progress);
        assertSame(mainThread, task.postThread);
        assertEquals("ab", task.result);
    }

    @Test
    public void cancelledTaskGetsNoPostExecute() throws Exception {
        JoinTask task = new JoinTask();

        task.execute("a", "b");
        // The result message is queued but the paused main looper has not delivered it yet.
        assertTrue(task.resultPosted.await(5, TimeUnit.SECONDS));
        // Cancelling between posting and delivery means the later idle delivers a result message
        // that must skip onPostExecute.
        task.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isCancelled());
        assertFalse(task.postExecuteCalled);
        assertNull(task.result);
    }

    @Test(expected = IllegalStateException.class)
    public void secondExecuteThrows() {
        JoinTask task = new JoinTask();
        task.execute("a", "b");
        // A task instance runs once; calling execute again on it must throw IllegalStateException.
        task.execute("a", "b");
    }
}
