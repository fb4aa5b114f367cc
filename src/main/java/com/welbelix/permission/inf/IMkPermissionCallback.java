/*
 * Receives the outcome of a permission request: all granted, or separate lists of granted and
 * refused permissions.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IMkPermissionCallback {
    /**
     * 申请的权限全部授予
     */
    void onAllGranted();

    void onGranted(List<String> grantedList);

    void onRefused(List<String> refusedList);
}
