/*
 * Reads device, app and network facts: app version name, model, SDK level, release string, screen
 * size, internal storage total and DNS servers. Each method is an independent static read with no
 * shared state. The two lookups that can throw, the version name and the DNS list, catch any
 * exception, log it through MkLog and fall back to an empty string or to what was collected so
 * far.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.net.InetAddress;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率, 如 1080*1920
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 内部存储总大小(字节)
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives the byte total of the data partition, and the long
        // getters avoid int overflow: 30,000,000 blocks of 4096 bytes give 122,880,000,000.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 当前网络的 DNS 服务器, 逗号分隔; 无网络时为空字符串
     */
    public static String getDns(Context context) {
        StringBuilder dns = new StringBuilder();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            // With no active network, linkProperties stays null, the loop is skipped and the
            // result is "".
            LinkProperties linkProperties = network == null ? null : cm.getLinkProperties(network);
            if (linkProperties != null) {
                for (InetAddress address : linkProperties.getDnsServers()) {
                    // A comma goes only between entries, so two servers give "a,b" with no
                    // trailing comma.
                    if (dns.length() > 0) {
                        dns.append(",");
                    }
                    dns.append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            // After a failure, any servers already appended are still returned.
            MkLog.e(e.getMessage(), e);
        }
        return dns.toString();
    }
}
