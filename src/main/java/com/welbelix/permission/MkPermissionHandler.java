/*
 * Requests runtime permissions and turns the system's answer into callbacks. requestSelfPermission
 * asks only for permissions not yet granted and keeps a single pending callback.
 * onRequestPermissionsResult must be given the activity's results; it consumes that callback and
 * reports either all granted or the granted and refused subsets. A second request made before the
 * answer arrives replaces the pending callback.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请; 游戏 Activity 的 onRequestPermissionsResult 需经 FusionSDK 转交到本类
 */
public class MkPermissionHandler {
    /**
     * Results carrying any other request code are ignored.
     */
    public static final int REQUEST_CODE = 1024;
    private static MkPermissionHandler instance;

    private IMkPermissionCallback pendingCallback;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 已全部授予时直接回调 onAllGranted, 否则只申请未授予的权限, 结果在 onRequestPermissionsResult 中回调
     *
     * @param tip        申请说明; 不使用, 不显示任何说明
     * @param isMust     是否必须授予; 不使用, 被拒绝时同样回调 onRefused
     * @param isShowTip  是否显示申请说明; 不使用
     */
    public void requestSelfPermission(Activity activity, String[] permissions, String tip, boolean isMust,
                                      boolean isShowTip, IMkPermissionCallback callback) {
        List<String> notGranted = new ArrayList<String>();
        for (String permission : permissions) {
            // Asking for A and B with A already granted sends a request for B alone, so later
            // lists hold only B.
            if (!checkSelfPermission(activity, permission)) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            // The callback runs synchronously here, before requestSelfPermission returns.
            callback.onAllGranted();
            return;
        }
        pendingCallback = callback;
        activity.requestPermissions(notGranted.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        IMkPermissionCallback callback = pendingCallback;
        // The callback is cleared before it is used, so each request reports once and a repeated
        // result is dropped.
        pendingCallback = null;
        // 申请被取消时结果为空数组, 视为拒绝
        if (permissions.length == 0) {
            callback.onRefused(new ArrayList<String>());
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // Entries missing from a shorter grantResults array count as refused.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                refused.add(permissions[i]);
            }
        }
        if (refused.isEmpty()) {
            callback.onAllGranted();
            return;
        }
        // onGranted is skipped when nothing was granted; results of A granted and B denied give
        // onGranted([A]) and then onRefused([B]).
        if (!granted.isEmpty()) {
            callback.onGranted(granted);
        }
        callback.onRefused(refused);
    }
}
