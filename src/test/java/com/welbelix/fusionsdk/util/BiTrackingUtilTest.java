/*
 * Tests BiTrackingUtil and the exception reporting reached through FusionSDK. Ordinary trackEvent
 * reports wait for the policy agreement, while CDN load errors go out with ping output. The
 * heartbeat posts Beat requests only while the app process is in the foreground, until close().
 * Bugly calls are skipped until init has succeeded. Requests are read back from the
 * FusionServerStub by metric. BI_TIME is static, so its value is captured per test and restored in
 * tearDown.
 */
package com.welbelix.fusionsdk.util;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiTrackingUtilTest {
    private static final String CDN = "loadingCDNResError";
    /**
     * Captured when each test instance is built, before heartbeatRunsInForegroundUntilClosed
     * lowers it.
     */
    private final int biTime = FusionSDKApiManager.BI_TIME;
    private FusionServerStub server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        BiTrackingUtil.getInstance().close();
        FusionSDKApiManager.BI_TIME = biTime;
        server.stop();
    }

    @Test
    public void trackEventWaitsForAgreement() throws Exception {
        // Init here leaves the policy unagreed, because the switch is "0" and no agreement tag is
        // set. levelUp is therefore held, while the CDN error still goes out.
        server.setPopupSwitch("0");
        GameActivity activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        waitUntil("init success", () -> listener.has("initSuccess"));
        FusionSDK.getInstance().trackEvent(activity, "levelUp", "{\"level\":5}");
        // CDN errors go straight to the traceroute; with no address their report goes out at once
        FusionSDK.getInstance().trackEvent(activity, CDN, "{\"fileURL\":\"http://cdn/a.png\",\"inetAddress\":\"\",\"type\":\"img\"}");
        waitUntil("CDN report before consent", () -> actions(CDN).size() == 1);
        JSONObject data = new JSONObject(actions(CDN).get(0).getString("data"));
        assertEquals("http://cdn/a.png", data.getString("fileURL"));
        // An empty address gives an empty traceroutePing.
        assertEquals("", data.getString("traceroutePing"));
        // 1.2 s with no levelUp shows that the event was held, not just slow.
        settle(1200);
        assertTrue(actions("levelUp").isEmpty());

        // Setting the tag alone, with no further trackEvent call, releases the held event with its
        // data unchanged.
        SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
        waitUntil("deferred event", () -> actions("levelUp").size() == 1);
        assertEquals("{\"level\":5}", actions("levelUp").get(0).getString("data"));

        // An event with an empty metric is dropped. The extra 300 ms after the second levelUp
        // arrives shows that it did not come later.
        FusionSDK.getInstance().trackEvent(activity, "", "{\"level\":6}");
        FusionSDK.getInstance().trackEvent(activity, "levelUp", "{\"level\":7}");
        waitUntil("second levelUp", () -> actions("levelUp").size() == 2);
        settle(300);
        assertTrue(actions("").isEmpty());
    }

    @Test
    public void cdnErrorReportsPingResult() throws Exception {
        GameActivity activity = gameActivity();
        initAgreed(activity, new RecordingListener());
        // a run that pings nothing ends in the listener too, so the next error is reported
        FusionSDK.getInstance().trackEvent(activity, CDN, "{\"fileURL\":\"http://cdn/a.png\",\"inetAddress\":\" \",\"type\":\"img\"}");
        waitUntil("report of a blank address", () -> actions(CDN).size() == 1);
        JSONObject data = new JSONObject(actions(CDN).get(0).getString("data"));
        assertTrue(data.getString("traceroutePing").startsWith("$ ping -c 40 -i 0.2 -W 1  \n"));

        FusionSDK.getInstance().trackEvent(activity, CDN, "{\"fileURL\":\"http://cdn/b.png\",\"inetAddress\":\"127.0.0.1\",\"type\":\"img\"}");
        // Polls up to 250 times at 100 ms, which is 25 s and longer than waitUntil's 15 s, because
        // 40 pings 0.2 s apart take about 8 s on their own.
        for (int i = 0; i < 250 && actions(CDN).size() < 2; i++) {
            settle(100);
        }
        // Checked after the loop, so a timeout fails on the count.
        assertEquals(2, actions(CDN).size());
        data = new JSONObject(actions(CDN).get(1).getString("data"));
        assertEquals("http://cdn/b.png", data.getString("fileURL"));
        assertEquals("127.0.0.1", data.getString("inetAddress"));
        assertEquals("img", data.getString("type"));
        assertTrue(data.has("dns"));
        String ping = data.getString("traceroutePing");
        assertTrue(ping, ping.contains("$ ping -c 40 -i 0.2 -W 1 127.0.0.1\n"));
        assertTrue(ping, ping.contains("40 packets transmitted, 40 received"));
        assertTrue(ping, ping.contains(" 1  64 bytes from 127.0.0.1"));
    }

    @Test
    public void heartbeatRunsInForegroundUntilClosed() throws Exception {
        GameActivity activity = gameActivity();
        initAgreed(activity, new RecordingListener());
        // enterGame role data supplies the roleId, roleName and serverId that each beat carries.
        FusionSDK.getInstance().submitGameData(activity, "enterGame",
                "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverId\":7,\"serverName\":\"S7\",\"dataType\":3}");
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // This package's process is marked cached, so no beats follow the first one.
        shadowOf(activityManager).setProcesses(List.of(process(activity, RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // Lowered so that several beats fit into the waits below.
        FusionSDKApiManager.BI_TIME = 200;

        BiTrackingUtil.getInstance().startBeatTracking(activity);
        waitUntil("first beat", () -> server.requests("Beat").size() == 1);
        JSONObject beat = server.requests("Beat").get(0);
        assertEquals("r1", beat.getString("roleId"));
        assertEquals("Hero", beat.getString("roleName"));
        assertEquals(7, beat.getInt("serverId"));
        settle(1000);
        assertEquals(1, server.requests("Beat").size());

        shadowOf(activityManager).setProcesses(List.of(process(activity, RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        waitUntil("beats in foreground", () -> server.requests("Beat").size() >= 3);
        BiTrackingUtil.getInstance().close();
        // 500 ms lets a beat already in flight arrive before the count is taken; the count must
        // then stay put for a further second.
        settle(500);
        int sent = server.requests("Beat").size();
        settle(1000);
        assertEquals(sent, server.requests("Beat").size());
    }

    @Test
    public void exceptionDataReachesBuglyOnlyAfterInit() {
        // Marks Bugly as not initialised, so user data is not stored and exception data does not
        // reach CrashReport.
        UsLocalSaveHelper.getInstance().setBuglyInitSuccess(false);
        GameActivity activity = gameActivity();
        FusionSDK sdk = FusionSDK.getInstance();
        sdk.reportExceptionUserData(activity, "stage", "boss");
        assertNull(CrashReport.getUserData(activity, "stage"));
        sdk.reportExceptionData(activity, "LoadError", "missing", "detail");
        // Bugly logs this when it is called before its own init
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("CrashReport has not been initialed"));
        }

        // After an agreed init the same call reaches Bugly, and removal with a null third argument
        // clears the key.
        initAgreed(activity, new RecordingListener());
        sdk.reportExceptionUserData(activity, "stage", "boss");
        assertEquals("boss", CrashReport.getUserData(activity, "stage"));
        sdk.removeExceptionUserData(activity, "stage", null);
        assertNull(CrashReport.getUserData(activity, "stage"));
    }

    private static RunningAppProcessInfo process(Context context, int importance) {
        // pid 1 and no package list; only the process name and importance matter here.
        RunningAppProcessInfo info = new RunningAppProcessInfo(context.getPackageName(), 1, null);
        info.importance = importance;
        return info;
    }

    /**
     * Exact match on the metric. optString gives "" for a request with no metric, so actions("")
     * would count those as well.
     */
    private List<JSONObject> actions(String metric) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : server.requests("reportAction")) {
            if (request.optString("metric").equals(metric)) {
                found.add(request);
            }
        }
        return found;
    }
}
