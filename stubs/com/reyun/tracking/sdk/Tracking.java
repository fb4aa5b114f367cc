// Stand-in for the TrackingIO ad-attribution SDK, which can't be had here: it only records the
// key and channel it was initialised with, and logs them.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    private static String appKey;
    private static String channelId;

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
        Log.d("Tracking", "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static String getAppKey() { return appKey; }

    public static String getChannelId() { return channelId; }
}
