/*
 * Picks a device identifier and detects emulators. The OAID is shared static state set by setOaid,
 * and getDeviceID prefers it only once it holds a real value. Otherwise it falls back to
 * ANDROID_ID, then to a stored UUID.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.fusionsdk.constant.MkConstant;

import java.util.UUID;

/**
 * 设备标识统计
 */
public class UsStatUtil {
    private static String oaid = "unknown";

    public static void setOaid(String value) {
        oaid = value;
    }

    /**
     * 设备ID: 有效的 OAID 优先, 其次 ANDROID_ID, 都没有时生成并保存一个 UUID
     */
    public static String getDeviceID(Context context) {
        // "unknown" is the initial value, so before setOaid runs, or after it sets an empty string
        // or "unknown", the OAID is skipped.
        if (!TextUtils.isEmpty(oaid) && !oaid.equals("unknown")) {
            return oaid;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(MkConstant.SHARED_PREFS, Context.MODE_PRIVATE);
        // Storing the UUID keeps this fallback stable across calls and restarts until the app's
        // data is cleared.
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    public static boolean isEmulator(Context context) {
        // Any one of these build markers counts as an emulator; the context is not read.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
