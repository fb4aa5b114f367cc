/*
 * Forwards exceptions and user key/value data reported by the game to Bugly's CrashReport, but
 * only after UsLocalSaveHelper records that Bugly initialised successfully; until then every call
 * here returns without doing anything.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 游戏主动上报给 Bugly 的异常数据, Bugly 初始化成功前不上报
 */
public class BaseAdapterHelper {

    public static void reportExceptionData4Bugly(Context context, String exceptionName, String exceptionMessage, String exceptionDetail) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            MkLog.d("Bugly 未初始化, 不上报异常");
            return;
        }
        // The category code and the null extra-data map are passed through unchanged; only the
        // exception name, message and detail come from the caller.
        CrashReport.postException(8, exceptionName, exceptionMessage, exceptionDetail, null);
    }

    public static void reportExceptionUserData4Bugly(Context context, String key, String value) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            return;
        }
        CrashReport.putUserData(context, key, value);
    }

    public static void removeExceptionUserData4Bugly(Context context, String key) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess()) {
            return;
        }
        CrashReport.removeUserData(context, key);
    }
}
