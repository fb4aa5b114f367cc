/*
 * Starts the tracking library with an app key and channel ID, and logs success or failure without
 * throwing.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.reyun.tracking.sdk.Tracking;

/**
 * 热云 TrackingIO 统计
 */
public class TrackingIOUtil {

    public static void TIInitTrackingIO(Activity activity, String appKey, String channelId) {
        try {
            // The Application is passed rather than the Activity.
            Tracking.initWithKeyAndChannelId(activity.getApplication(), appKey, channelId);
            MkLog.d("热云SDK 初始化成功, channelId=" + channelId);
        } catch (Exception e) {
            MkLog.e("热云SDK 初始化失败", e);
        }
    }
}
