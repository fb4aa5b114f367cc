package com.sdk.tencent.base.framework.async.log;

import android.util.Log;

/**
 * Logging for the async library; a message is written only when the debug flag is on.
 */
public class Logger {

    public static void error(String tag, String msg, Boolean debug) {
        if (Boolean.TRUE.equals(debug)) {
            // A null message (e.g. from a CancellationException) would make Log.e throw.
            Log.e(tag, msg + "");
        }
    }
}
