/*
 * MkPermissionHelper reports the storage-permission outcome, or grants at once for channels that
 * handle permissions themselves.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 聚合SDK必要权限申请结果
 */
public interface IPermssionRequestCallback {
    void onGranted();

    void onRefused();
}
