/*
 * Sends BI tracking events and a periodic player heartbeat through FusionSDKApiManager. Every
 * event goes through sendBiData, which checks its arguments, diverts CDN load errors to a
 * traceroute step that enriches the payload, and holds other events back until the privacy policy
 * is agreed. sendBiDataLogic then makes the API call and shows the result dialog. The heartbeat
 * loop keeps one static Timer that startBeatTracking replaces and close cancels. The named event
 * methods only build fixed JSON payloads, mostly a phylum code plus classfield or a
 * metric/actionStatus map, and hand them to sendBiData.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.tracerouping.TracerouteWithPing;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * SDK数据通道接口
 */
public class BiTrackingUtil {

    /**
     * Lazily created singleton; the heartbeat Timer and task below are static, so they are shared
     * regardless of instance.
     */
    private static BiTrackingUtil instance;
    private static Timer beatTrackingTimer;
    private static TimerTask beatTrackingTask;
    private static int timer = 3 * 60 * 1000; //默认180秒
    /**
     * True while a traceroute started by sendCDNConnectionErrorData is running; CDN errors
     * arriving meanwhile join that run instead of starting another.
     */
    private boolean tracerouteTaskIsRun = false;

    public static BiTrackingUtil getInstance() {
        if (instance == null)
            instance = new BiTrackingUtil();

        return instance;
    }

    /**
     * Stops only the heartbeat loop and does not touch a traceroute in progress.
     */
    public void close(){
        stopBeatLoopTask();
    }

    public void startBeatTracking(Activity activity) {
        try {
            // One heartbeat goes out immediately because the loop's first tick only fires after
            // BI_TIME milliseconds.
            biBeatTracking(activity);
            startBeatTrackingLoop(activity);
        }catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public void sendBiData(final Activity activity, final String metric, final String jsonData){

        // An empty or null metric or payload is logged and dropped; nothing is queued for later.
        if (TextUtils.isEmpty(metric) || TextUtils.isEmpty(jsonData)) {
            MkLog.e("调用BI数据转接接口失败, metric和jsonData参数不能空:" + "metric :"+metric +"jsonData："+ jsonData);
            return;
        }

        // CDN errors skip the consent check here; the enriched payload is later sent straight
        // through sendBiDataLogic.
        if (metric.equals("loadingCDNResError")){
            //CDN加载错误事件，先做traceroute再上报
            sendCDNConnectionErrorData(activity, metric, jsonData);
            return;
        }

        boolean isAgrPoli = MkUtil.getIsAgreePolicyTag(activity);
        if (isAgrPoli) {
            sendBiDataLogic(activity, metric, jsonData);
        } else {
            MkLog.e("未同意隐私弹窗，该事件延迟上报:" + "metric :"+metric +"jsonData："+ jsonData);

            // Waits for consent off the UI thread. Each run sleeps 500 ms and checks again, and if
            // consent is still missing it starts a new thread with this same runnable. The event
            // is sent on the first check after consent, with no limit on how long it waits. An
            // interrupt during the sleep ends the wait, and the event is not sent.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        boolean isAgreePolicy = MkUtil.getIsAgreePolicyTag(activity);
                        if (isAgreePolicy) {
                            sendBiDataLogic(activity, metric, jsonData);
                            MkLog.d("事件延迟上报成功:" + "metric :"+metric +"jsonData："+ jsonData);
                        } else {
                            new Thread(this).start();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(runnable).start();
        }
    }

    private void sendCDNConnectionErrorData(final Activity activity, final String metric, String jsonData){

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString yields an empty string for missing keys, so a payload without inetAddress
            // takes the early branch below.
            final String fileURL = jsonObject.optString("fileURL");
            final String inetAddress = jsonObject.optString("inetAddress");
            final String type = jsonObject.optString("type");

            // The same value, 40, is passed to addPingInfo both when starting a new run and when
            // an address joins a running one.
            int count = 40;

            if(TextUtils.isEmpty(inetAddress)){
                MkLog.e("inetAddress is empty, not for ping operation!!!");
                // With no address there is nothing to trace, so the event is reported at once with
                // the empty address also placed in traceroutePing.
                makeTraceroutJsonObject(activity, metric, fileURL, inetAddress, type, inetAddress);
                return;
            }

            // Later errors during a run only add their address and produce no report of their own.
            // The eventual report carries the fileURL and type of the error that started the run.
            if (tracerouteTaskIsRun){
                TracerouteWithPing.getInstance().addPingInfo(inetAddress, count);
                return;
            }

            // Set before the listener and execution, so any further error from here on joins this
            // run.
            tracerouteTaskIsRun = true;

            TracerouteWithPing.getInstance().addPingInfo(inetAddress, count);

            TracerouteWithPing.getInstance().setOnTracerouteListener(
                    new TracerouteWithPing.OnTracerouteListener() {
                        @Override
                        public void onTracerouteCallback(String callback) {
                            // Cleared first so an error arriving after this callback starts a
                            // fresh traceroute.
                            tracerouteTaskIsRun = false;
                            makeTraceroutJsonObject(activity, metric, fileURL, inetAddress, type, callback);

                        }
                    });

            TracerouteWithPing.getInstance().executeTraceroute(activity);

        }catch (Exception e){
            // A payload that is not valid JSON is only logged, and no event is sent.
            MkLog.e(e.getMessage(), e);
        }
    }

    private void makeTraceroutJsonObject(Activity activity, String metric, String fileURL, String inetAddress,
                                         String type, String callback){
        try {
            // The original payload is replaced: only fileURL, inetAddress and type are kept, with
            // dns from DeviceUtils.getDns and the traceroute text added.
            JSONObject cdnJsonObject = new JSONObject();

            cdnJsonObject.put("fileURL", fileURL);
            cdnJsonObject.put("inetAddress", inetAddress);
            cdnJsonObject.put("type", type);
            cdnJsonObject.put("dns", DeviceUtils.getDns(activity));
            cdnJsonObject.put("traceroutePing", callback);

            MkLog.d("TracerouteWithPing " + cdnJsonObject.toString());

            sendBiDataLogic(activity, metric, cdnJsonObject.toString());

        }catch (Exception e){
            MkLog.e(e.getMessage(), e);
        }

    }

    private void sendBiDataLogic(final Activity activity, final String metric, final String jsonData){
        // Result code 0 counts as success and the dialog shows the sent payload; any other code
        // shows the code and message instead.
        FusionSDKApiManager.getInstance().callFusionSDKSendBiData(activity, metric, jsonData, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int resultCode, String msg, Map<String, Object> mapForJson) {
                if (resultCode == 0) {
                    MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, jsonData, true);
                    printSubmitResult(true, resultCode, msg, metric);

                }
                else {
                    MkUtil.showSubmitDataTipDialog(activity, "Bi", metric, "code:" + resultCode + ", msg：" + msg, false);
                    printSubmitResult(false, resultCode, msg, metric);
                }
            }
        });
    }

    private static void printSubmitResult(Boolean state, int resultCode, String msg, String metric) {

        MkLog.d("调用BI数据转接接口, isSuccess=" + state
                + ", metric=" + metric
                + ", code=" + resultCode
                + ", msg=" + msg
        );
    }

    private void biBeatTracking(Activity activity){

        // Uses the role info last saved locally, so heartbeats reflect whichever role was most
        // recently stored.
        GameRoleInfo gameRoleInfo = UsLocalSaveHelper.getInstance().getUsGameRoleInfo();

        FusionSDKApiManager.getInstance()
                .callFusionSDKBiBeatTracking(activity, gameRoleInfo,
                        new IFusionRequestCallback() {
                            @Override
                            public void onFusionSDKRequestCallback(int resultCode, String msg, Map<String, Object> mapForJson) {
                                // The response is only logged; a failed heartbeat is not retried
                                // before the next tick.
                                MkLog.d("biTrackingBeat " + mapForJson);
                            }
                        });

    }


    /**
     * 玩家心跳打点
     * @param activity
     */
    private void startBeatTrackingLoop(final Activity activity){
        try {
            // Cancels any previous timer first, so repeated startBeatTracking calls never leave
            // two loops running.
            stopBeatLoopTask();

            beatTrackingTimer = new Timer();
            beatTrackingTask = new TimerTask(){
                @Override
                public void run() {
                    String isBeatLoopStr = FusionConfigParamsHelper.getInstance().getSDKParam("mk_bi_beat_tracking_loop");
                    // parseBoolean is true only for the text true in any case, so a missing or
                    // null parameter leaves the loop off.
                    Boolean isBeatLoop = Boolean.parseBoolean(isBeatLoopStr);

                    // The tick is skipped while the loop switch is off, the app is in the background
                    // or BI_TIME is 0. Sending resumes on a later tick.
                    if(!isBeatLoop || !MkUtil.appIsRunningForeground(activity) || FusionSDKApiManager.BI_TIME == 0)
                        return;

                    biBeatTracking(activity);
                }
            };

            // BI_TIME is read once here as both first delay and period; for example, 60000 gives
            // ticks at 1, 2 and 3 minutes. Timer.schedule rejects a period of zero or less with
            // IllegalArgumentException, which is caught below, so no loop starts when BI_TIME is 0
            // at this point. A later change of BI_TIME does not reschedule.
            beatTrackingTimer.schedule(beatTrackingTask, FusionSDKApiManager.BI_TIME, FusionSDKApiManager.BI_TIME);
        }catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private void stopBeatLoopTask(){
        try {
            if (beatTrackingTimer != null){
                beatTrackingTimer.cancel();
                // Nulled because a cancelled Timer cannot schedule again; the next start builds a
                // new one.
                beatTrackingTimer = null;
            }


        }catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }



    /**
     * 发送app打开事件（统计）
     * @param activity
     */
    public void sendOpenApp4Fs(Activity activity) {
        try {
            String metric = "openApp";
            JSONObject jsonData = new JSONObject();
            // phylum is a fixed code per event (1 here, also used by startApp), and classfield is
            // left empty.
            jsonData.put("phylum", "1");
            jsonData.put("classfield", "");

            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 发送app打开事件（mk_sa）
     * @param activity
     */
    public void sendOpenApp4SA(Activity activity) {
        try {
            // Same payload as openApp, sent under the startApp metric.
            String metric = "startApp";
            JSONObject jsonData = new JSONObject();
            jsonData.put("phylum", "1");
            jsonData.put("classfield", "");

            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 登陆总页面
     * @param activity
     */
    public void sendLoginPage4Fs(Activity activity) {
        try {
            String metric = "loginPage";
            JSONObject jsonData = new JSONObject();
            // The login funnel events differ only in metric and phylum: loginPage 15, loginChannel
            // 20 and login 25, with channelCallback using 19.
            jsonData.put("phylum", "15");
            jsonData.put("classfield", "");

            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 优先执行渠道登陆接口
     * @param activity
     */
    public void sendLoginChannel4Fs(Activity activity) {
        try {
            String metric = "loginChannel";
            JSONObject jsonData = new JSONObject();
            jsonData.put("phylum", "20");
            jsonData.put("classfield", "");

            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 统一登陆接口
     * @param activity
     */
    public void sendLogin4Fs(Activity activity) {
        try {
            String metric = "login";
            JSONObject jsonData = new JSONObject();
            jsonData.put("phylum", "25");
            jsonData.put("classfield", "");

            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    //{"code":"200","msg":"登录成功"} //渠道登陆的时候，将返回丢到classfield小字段内，方便判断，actionStatus为1是代表成功，2是代表失败
    private void sendChannelCallbackLogic(Activity activity, String classfield, Boolean isSuccess, String msg) {
        try {
            String metric = "channelCallback";
            JSONObject jsonData = new JSONObject();
            jsonData.put("phylum", "19");
            jsonData.put("classfield", classfield);
            jsonData.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            jsonData.put("actionMsg", msg);


            JSONObject jsonObject = null;

            // Copies a code field from classfield to the top level when classfield is JSON that
            // has one. Otherwise, as with the message-only overload, the failure is ignored and
            // the event goes without code.
            try {
                jsonObject = new JSONObject(classfield);
                String code = jsonObject.getString("code");
                jsonData.put("code", code);

            } catch (Exception e) {

            }
            sendBiData(activity, metric, jsonData.toString());

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    public void sendChannelCallback(Activity activity, Boolean isSuccess, int code ,String msg) {
        Map<String, String> callbackMap = new HashMap<String, String>();
        // Example: success with code 200 and msg ok fills this map with code 200, msg ok,
        // actionStatus 1 and actionMsg ok. If getJsonStr4Map renders it as a JSON object, the sent
        // event also carries code 200 at top level.
        callbackMap.put("code", String.valueOf(code));
        callbackMap.put("msg", msg);
        callbackMap.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
        callbackMap.put("actionMsg", msg);
        BiTrackingUtil.getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(callbackMap), isSuccess, msg);
    }

    public void sendChannelCallback(Activity activity, Boolean isSuccess, String msg) {
        Map<String, String> callbackMap = new HashMap<String, String>();
        // classfield gets no code key here, so no top-level code is added to the event.
        callbackMap.put("msg", msg);
        BiTrackingUtil.getInstance().sendChannelCallbackLogic(activity, MkUtil.getJsonStr4Map(callbackMap), isSuccess, msg);
    }

    /**
     * 申请权限结果
     * @param activity
     * @param jsonStr
     */
    public void sendRequestPermissionResult(Activity activity, String jsonStr){
        try {
           // The caller's JSON string is sent unchanged as the payload.
           sendBiData( activity,"phoneAuthResult", jsonStr);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 申请权限开始
     * @param activity
     */
    public void sendRequestPermissionStart(Activity activity){
        try {
            Map<String, String> callbackMap = new HashMap<String, String>();
            callbackMap.put("metric", "phoneAuthNew");
            callbackMap.put("actionStatus", "1");
            sendBiData( activity,"phoneAuthNew", MkUtil.getJsonStr4Map(callbackMap));

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * 记录渠道sdk接口返回值
     * @param activity
     * @param isSuccess
     * @param code
     * @param msg
     */
    public void sendChannelSdkInitResult(Activity activity, boolean isSuccess, int code, String msg){
        try {
            Map<String, String> callbackMap = new HashMap<String, String>();
            callbackMap.put("metric", "channelSdkInit");
            callbackMap.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            if (isSuccess){
                // The message gets a fixed prefix depending on the outcome, and the int code is
                // sent as a string.
                callbackMap.put("actionMsg", "成功" + msg);
            }else {
                callbackMap.put("actionMsg", "错误信息" + msg);
            }
            callbackMap.put("code", code + "");
            Log.d("111111", callbackMap.toString());

            sendBiData( activity,"channelSdkInit", MkUtil.getJsonStr4Map(callbackMap));

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }
    /**
     * 记录sdk初始化或登陆接口返回
     * @param activity
     * @param isSuccess
     * @param actionMsg
     */
    public void sendFsSdkInitResult(Activity activity, boolean isSuccess, String actionMsg){     //登陆接口/初始化接口
        try {
            Map<String, String> callbackMap = new HashMap<String, String>();
            callbackMap.put("metric", "sdkInit");
            callbackMap.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            // The payload repeats the metric name inside the map, beside actionStatus and the
            // caller's message.
            callbackMap.put("actionMsg", actionMsg);

            sendBiData( activity,"sdkInit", MkUtil.getJsonStr4Map(callbackMap));

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 记录打点支付返回
     * @param activity
     * @param isSuccess
     * @param actionMsg
     */
    public void sendFsSdkPayResult(Activity activity, boolean isSuccess, String actionMsg){ //支付
        try {
            Map<String, String> callbackMap = new HashMap<String, String>();
            callbackMap.put("metric", "sdkTrackPay");
            callbackMap.put("actionStatus", String.valueOf(isSuccess ? 1 : 2));
            // The message argument is sent under order_no, not actionMsg.
            callbackMap.put("order_no", actionMsg);

            sendBiData( activity,"sdkTrackPay", MkUtil.getJsonStr4Map(callbackMap));

        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }
}
