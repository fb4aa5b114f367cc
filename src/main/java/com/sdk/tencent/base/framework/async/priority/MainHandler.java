/*
 * Delivers task callbacks on the main thread. A message with what 1 carries a final result and
 * calls onPostExecute unless the task is cancelled; what 2 carries progress values for
 * onProgressUpdate.
 */
package com.sdk.tencent.base.framework.async.priority;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {
    MainHandler() {
        super(Looper.getMainLooper());
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public final void handleMessage(Message msg) {
        AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        switch (msg.what) {
            case 1:
                if (!result.task.isCancelled()) {
                    result.task.onPostExecute(result.data[0]);
                }
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
