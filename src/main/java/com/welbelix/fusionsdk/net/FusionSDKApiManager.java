/*
 * Sends each fusion-server call as a JSON POST to a host-plus-method URL and turns the reply into
 * callback results on the main thread. Each public call builds an ApiFusionRequestCallback
 * subclass whose handleDataMap override adds that call's fields; the privacy switch uses the
 * no-init variant instead. request builds the JSON body, shows any loading dialog and starts an
 * ApiTask. ApiTask runs the HTTP exchange in the background, then hides the dialog and delivers
 * either code, msg and the data map, or a network error. putRole and getChannelUid add the channel
 * uid and role fields, read from UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;

import com.sdk.tencent.base.framework.async.priority.PriorityAsyncTask;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestnoinitCallback;
import com.welbelix.fusionsdk.inf.ApiRequestCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合服务端接口: POST {host}/{方法名}, 请求体为参数的 JSON, 返回 {"code", "msg", "data"};
 * 结果在主线程回调
 */
public class FusionSDKApiManager {

    /**
     * 心跳间隔(毫秒), 默认180秒
     */
    public static int BI_TIME = 3 * 60 * 1000;

    /**
     * Used for both the connect and read timeouts, so a stalled call can wait up to ten seconds in
     * each phase before it ends as a network error.
     */
    private static final int TIMEOUT_MS = 10000;
    private static FusionSDKApiManager instance;

    public static FusionSDKApiManager getInstance() {
        if (instance == null) {
            instance = new FusionSDKApiManager();
        }
        return instance;
    }

    /**
     * 隐私弹框开关, 用户同意前调用, 只带游戏与渠道ID
     */
    public void callFusionSDKPriPopupSwitch(Activity activity, IFusionRequestCallback callback) {
        // The empty override adds no fields, so the body holds only what the no-init callback base
        // supplies.
        request(MkConstant.FUSION_SDK_URL, MkConstant.REQUEST_FUSION_STR_PRI, new ApiFusionRequestnoinitCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
            }
        });
    }

    public void callFusionSDKLogin(Activity activity, final String loginAccount, IFusionRequestCallback callback) {
        // The title makes request show a "logging in" dialog for the whole call; loginAccount is
        // sent as the account field.
        request(MkConstant.FUSION_SDK_URL, MkConstant.REQUEST_FUSION_STR_LOGIN, new ApiFusionRequestCallback(activity, "登录中...", callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                dataMap.put("account", loginAccount);
            }
        });
    }

    /**
     * 创建聚合订单, 金额以分上报
     */
    public void callFusionSDKCreateOrder(Activity activity, final String sdkName, final FsPayParams payParams,
                                         final GameRoleInfo roleInfo, IFusionRequestCallback callback) {
        request(MkConstant.FUSION_SDK_URL, MkConstant.REQUEST_FUSION_STR_PAY, new ApiFusionRequestCallback(activity, "创建订单中...", callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                dataMap.put("sdkName", sdkName);
                // The amount is sent in fen and rounded rather than truncated, so 19.99 becomes
                // 1999 even when the product lands just below it.
                dataMap.put("payMoney", Math.round(payParams.getPayMoney() * 100));
                dataMap.put("goodsId", payParams.getGoodsId());
                dataMap.put("goodsName", payParams.getGoodsName());
                dataMap.put("goodsDesc", payParams.getGoodsDesc());
                dataMap.put("goodsCount", payParams.getGoodsCount());
                dataMap.put("cpBillNo", payParams.getCpBillNo());
                dataMap.put("extension", payParams.getExtension());
                putRole(dataMap, roleInfo);
            }
        });
    }

    public void callFusionSDKSubmitRole(Activity activity, final GameRoleInfo roleInfo, IFusionRequestCallback callback) {
        // No loading title, so role submission runs without a dialog.
        request(MkConstant.FUSION_SDK_URL, MkConstant.REQUEST_FUSION_STR_SUBMIT_ROLE, new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                dataMap.put("metric", roleInfo.getMetric());
                dataMap.put("dataType", roleInfo.getDataType());
                putRole(dataMap, roleInfo);
            }
        });
    }

    public void callFusionSDKSendBiData(Activity activity, final String metric, final String jsonData, IFusionRequestCallback callback) {
        // BI data goes to the action host rather than the main fusion host, and jsonData is sent
        // as a string field, not as a nested object.
        request(MkConstant.FUSION_SDK_ACTION_URL, MkConstant.REQUEST_FUSION_STR_BI_DATA, new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                dataMap.put("metric", metric);
                dataMap.put("data", jsonData);
                // Empty when no channel user is stored yet, so BI events sent before login still
                // go out.
                dataMap.put("channelUid", getChannelUid());
            }
        });
    }

    public void callFusionSDKBiBeatTracking(Activity activity, final GameRoleInfo roleInfo, IFusionRequestCallback callback) {
        // Heartbeat call; a null roleInfo still sends channelUid.
        request(MkConstant.FUSION_SDK_ACTION_URL, MkConstant.REQUEST_BI_STR_TRACKING_HEST, new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                putRole(dataMap, roleInfo);
            }
        });
    }

    /**
     * 扫码登录: 把扫到的内容交给服务端确认
     */
    public void callFusionSDKzxingLoginNotify(Activity activity, final String qrContent, IFusionRequestCallback callback) {
        request(MkConstant.FUSION_SDK_URL, MkConstant.JH_QRLOGIN_METHOD, new ApiFusionRequestCallback(activity, callback) {
            @Override
            public void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) {
                dataMap.put("qrContent", qrContent);
            }
        });
    }

    /**
     * 角色为空时不上报角色字段; 渠道用户ID总是带上
     */
    private static void putRole(HashMap<String, Object> dataMap, GameRoleInfo roleInfo) {
        dataMap.put("channelUid", getChannelUid());
        // With no role, only channelUid is sent, so heartbeat, submit and order calls still go out
        // before a role exists.
        if (roleInfo == null) {
            return;
        }
        dataMap.put("roleId", roleInfo.getRoleID());
        dataMap.put("roleName", roleInfo.getRoleName());
        dataMap.put("roleLevel", roleInfo.getRoleLevel());
        dataMap.put("serverId", roleInfo.getServerID());
        dataMap.put("serverName", roleInfo.getServerName());
    }

    /**
     * 未登录时为空字符串
     */
    private static String getChannelUid() {
        String uid = UsLocalSaveHelper.getInstance().getSdkAdapterUid();
        return uid == null ? "" : uid;
    }

    private void request(String host, String method, ApiRequestCallback callback) {
        try {
            // The body is built first, so a bad parameter fails before any dialog appears or any
            // task starts.
            JSONObject body = new JSONObject(callback.getDataMap(UsLocalSaveHelper.getInstance().getUsInitParams()));
            callback.showLoading();
            // The URL is host plus "/" plus method, for example "api" and "login" become
            // "api/login"; the body is passed to ApiTask as a string parameter.
            new ApiTask(host + "/" + method, callback).execute(body.toString());
        } catch (Exception e) {
            MkLog.e("请求参数错误 " + method, e);
            // Parameter errors go through the same network-error callback as a failed connection,
            // so callers handle a single failure path.
            callback.onNetworkErrCancelCallback();
        }
    }

    /**
     * 后台发送请求, 结果在主线程交给回调; 连接失败或返回无法解析时走网络错误
     */
    private static class ApiTask extends PriorityAsyncTask<String, Void, JSONObject> {
        private final String url;
        private final ApiRequestCallback callback;

        ApiTask(String url, ApiRequestCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Declared outside the try so the finally block can disconnect it however the exchange
            // ends.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // try-with-resources closes the output stream, which finishes the request body,
                // before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params[0].getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                // getInputStream throws on an HTTP error status; that lands in the catch and
                // becomes a network error even if the server sent a JSON error body.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int len;
                    // Copies the reply in 4096-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = in.read(buffer)) != -1) {
                        response.write(buffer, 0, len);
                    }
                }
                // A reply that is not JSON also throws here and is treated the same as a
                // connection failure.
                return new JSONObject(response.toString("UTF-8"));
            } catch (Exception e) {
                MkLog.e("请求失败 " + url + ": " + e.getMessage());
                // Null is the failure signal that onPostExecute turns into
                // onNetworkErrCancelCallback.
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog is hidden first, on both the success path and the failure path.
            callback.hideLoading();
            if (result == null) {
                callback.onNetworkErrCancelCallback();
                return;
            }
            Map<String, Object> data = new HashMap<String, Object>();
            // A missing or non-object data field leaves the map empty rather than null, so callers
            // can call get on it without a null check.
            JSONObject dataJson = result.optJSONObject("data");
            if (dataJson != null) {
                Iterator<String> keys = dataJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are copied one level deep only: nested objects and arrays stay as
                    // JSONObject or JSONArray.
                    data.put(key, dataJson.opt(key));
                }
            }
            // A reply without a code reports -1, so it never reads as the 0 success status; a
            // missing msg becomes an empty string.
            callback.onApiRequestCallback(result.optInt("code", -1), result.optString("msg"), data);
        }
    }
}
