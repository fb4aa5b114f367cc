/*
 * Decides whether the fusion SDK may go on before init. If the channel adapter says it handles
 * permissions itself, the callback is granted at once and no BI events are sent. Otherwise a BI
 * start event is sent and MkPermissionHandler requests external-storage write permission. The
 * outcome is then reported to BI and passed to the caller's callback.
 */
package com.welbelix.fusionsdk.helper;

import android.Manifest;
import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 聚合SDK初始化前的必要权限检查
 */
public class MkPermissionHelper {
    private static MkPermissionHelper instance;

    public static MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }

    /**
     * 渠道自己处理权限时直接授予, 否则申请存储权限, 结果上报BI
     */
    public void handlerFsFacNoPermission(final Activity activity, BaseAdapter adapter, final IPermssionRequestCallback callback) {
        if (adapter.isHandlePermission(activity)) {
            callback.onGranted();
            return;
        }
        BiTrackingUtil.getInstance().sendRequestPermissionStart(activity);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The all-granted and refused branches each send the BI result first and then notify the
        // caller. The partial onGranted does nothing, so the caller hears back only through
        // onAllGranted or onRefused.
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null, true, false, new IMkPermissionCallback() {
            @Override
            public void onAllGranted() {
                sendResult(activity, true);
                callback.onGranted();
            }

            @Override
            public void onGranted(List<String> grantedList) {
            }

            @Override
            public void onRefused(List<String> refusedList) {
                sendResult(activity, false);
                callback.onRefused();
            }
        });
    }

    private void sendResult(Activity activity, boolean isGranted) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("metric", "phoneAuthResult");
        // The BI status is "1" when granted and "2" when refused; it is sent as a JSON string
        // built from this map.
        result.put("actionStatus", isGranted ? "1" : "2");
        BiTrackingUtil.getInstance().sendRequestPermissionResult(activity, MkUtil.getJsonStr4Map(result));
    }
}
