/*
 * Error logging under the fixed tag MkSDK; msg + "" turns a null message into the text "null",
 * since Log.e rejects a null message.
 */
package com.mk.sdk.utils;

import android.util.Log;

/**
 * MkSDK日志
 */
public class MkLog {
    private static final String TAG = "MkSDK";

    public static void e(String msg) {
        Log.e(TAG, msg + "");
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg + "", throwable);
    }
}
