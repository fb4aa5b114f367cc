package com.welbelix.fusionsdk.listener;

/**
 * 游戏接收聚合SDK各流程结果的回调
 */
public interface FusionSDKListener {
    void onInitSuccess();

    /**
     * @param type 1 聚合SDK失败, 2 渠道SDK失败
     */
    void onInitFailed(int type, int code, String msg);

    /**
     * @param userId 聚合用户ID
     * @param token  聚合登录凭证
     */
    void onLoginSuccess(String userId, String token);

    void onLoginFailed(int code, String msg);

    void onLogout();

    void onPaySuccess();

    void onPayFailed(int code, String msg);

    void onExit();
}
