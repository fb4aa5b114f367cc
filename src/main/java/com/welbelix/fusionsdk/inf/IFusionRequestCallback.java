/*
 * Receives a server call's result; FusionPayManagament treats any nonzero status as failure.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * 聚合SDK服务端请求结果回调, status 为0表示成功
 */
public interface IFusionRequestCallback {
    void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap);
}
