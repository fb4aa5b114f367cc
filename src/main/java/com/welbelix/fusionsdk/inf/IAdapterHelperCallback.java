/*
 * SDKAdapterHelper reports adapter success with its name, or failure codes.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 适配器初始化结果回调
 */
public interface IAdapterHelperCallback {
    void onInitSuccess(String adapterName);

    void onInitFailed(int code, int procedure, String reason);
}
