/*
 * Sends info, debug and error messages to Android Log under one fixed tag.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * 聚合SDK日志
 */
public class MkLog {
    private static final String TAG = "FusionSDK";

    public static void i(String msg) {
        // Appending "" turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, msg + "");
    }

    public static void d(String msg) {
        Log.d(TAG, msg + "");
    }

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg + "", throwable);
    }
}
