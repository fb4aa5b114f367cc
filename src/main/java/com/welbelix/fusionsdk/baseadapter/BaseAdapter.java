/*
 * Channel adapters subclass this and implement initSDK, login, logout and pay; the other hooks
 * default to doing nothing or returning false or null. When a channel call finishes, the subclass
 * calls the matching after* method, which reports to BiTrackingUtil, updates UsLocalSaveHelper and
 * then notifies the game's FusionSDKListener, skipping that step when no listener is saved.
 * setAppActivity must run first, since setPolicyContent and every after* method pass appActivity
 * on. Login also takes a server round trip, and its reply sets channelUserInfo; logout clears it.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Context;

import com.welbelix.fusionsdk.adapter.utils.PolicyUserAgreementUtil;
import com.welbelix.fusionsdk.entity.ChannelUserInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道适配器基类: 渠道实现 initSDK/login/logout/pay, 结果经 after* 方法完成服务端步骤、本地保存并回调游戏
 */
public abstract class BaseAdapter {

    /**
     * Shared by setPolicyContent and all after* methods; null until setAppActivity is called.
     */
    protected Activity appActivity;
    protected boolean isLandScape = false;
    /**
     * Set only when the server accepts a login in afterLoginSDK and cleared by afterLogoutSDK, so
     * it is null before the first login.
     */
    private ChannelUserInfo channelUserInfo;

    public void setAppActivity(Activity activity) {
        this.appActivity = activity;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    /**
     * 隐私政策与用户协议内容, 取自 assets 的 policy.txt 和 user.txt
     */
    public HashMap<String, String> setPolicyContent() {
        // The map always has the keys "policy" and "user", filled by PolicyUserAgreementUtil from
        // the activity's assets.
        HashMap<String, String> content = new HashMap<String, String>();
        content.put("policy", PolicyUserAgreementUtil.getTextContent(appActivity, "policy.txt"));
        content.put("user", PolicyUserAgreementUtil.getTextContent(appActivity, "user.txt"));
        return content;
    }

    public abstract void initSDK(Activity activity);

    public abstract void login(Activity activity, String platformName);

    /**
     * 注销后的再次登录, 默认与登录相同
     */
    public void switchLogin(Activity activity, String platformName) {
        login(activity, platformName);
    }

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs);

    /**
     * 渠道没有退出接口时直接回调游戏退出
     */
    public void exit(Activity activity) {
        // With isShowExitDialog false by default, exiting closes tracking and calls the game's
        // onExit at once.
        afterExitSDK();
    }

    public boolean isShowExitDialog() {
        return false;
    }

    /**
     * Returns false for every name by default, which matches callExtMethod ignoring every call.
     */
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public String getSdkName() {
        return FusionConfigParamsHelper.getInstance().getSDKName();
    }

    public void callExtMethod(Activity activity, String methodName, Object... paramObjects) {
    }

    public String getExtrasConfig(String key) {
        return getSdkParam(key);
    }

    /**
     * 上报角色信息到聚合服务端
     */
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The server's reply is only logged; neither success nor failure reaches the game.
        FusionSDKApiManager.getInstance().callFusionSDKSubmitRole(activity, gameRoleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap) {
                MkLog.d("submitGameRoleInfo status=" + status + ", msg=" + message);
            }
        });
    }

    public void showFloatView(Activity activity, boolean isShow) {
    }

    public boolean isShowUserCenter() {
        return false;
    }

    public void showUserCenter(Activity activity, boolean isShow) {
    }

    public ChannelUserInfo getChannelUserInfo() {
        return channelUserInfo;
    }

    public boolean isShowLogoutButton() {
        return false;
    }

    /**
     * @return null 表示不替换 context
     */
    public Context attachBaseContext(Context context) {
        return null;
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * 渠道自己处理权限时返回 true, 聚合SDK不再申请
     */
    public boolean isHandlePermission(Activity activity) {
        return false;
    }

    public String getSdkParam(String paramName) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(paramName);
    }

    /**
     * Read from UsLocalSaveHelper on every call, so a listener saved after this adapter was
     * created is still used.
     */
    private FusionSDKListener getListener() {
        return UsLocalSaveHelper.getInstance().getUsListener();
    }

    public void afterInitSDK() {
        MkLog.i("渠道SDK初始化成功");
        // Success is tracked with code 0 and an empty message.
        BiTrackingUtil.getInstance().sendChannelSdkInitResult(appActivity, true, 0, "");
        if (getListener() != null) {
            getListener().onInitSuccess();
        }
    }

    public void afterInitSDKFailed(int code, String msg) {
        MkLog.e("渠道SDK初始化失败, code=" + code + ", msg=" + msg);
        BiTrackingUtil.getInstance().sendChannelSdkInitResult(appActivity, false, code, msg);
        if (getListener() != null) {
            // The first argument is fixed at 2 for every channel init failure, while the channel's
            // code and message pass through unchanged.
            getListener().onInitFailed(2, code, msg);
        }
    }

    /**
     * 渠道账号信息转为聚合登录接口的 account 参数
     */
    public String getApiLoginAccount(HashMap<String, String> accountMap) {
        // The default turns the map into JSON text with MkUtil.getJsonStr4Map; a subclass can
        // override it to shape the account differently.
        return MkUtil.getJsonStr4Map(accountMap);
    }

    /**
     * 渠道登录成功后, 用渠道账号登录聚合服务端, 保存渠道用户并回调游戏聚合用户
     */
    public void afterLoginSDK(String loginAccount) {
        // Captured in a final local, so the reply uses the activity current at login time even if
        // setAppActivity changes it before the server answers.
        final Activity activity = appActivity;
        BiTrackingUtil.getInstance().sendChannelCallback(activity, true, 0, "渠道登录成功");
        BiTrackingUtil.getInstance().sendLogin4Fs(activity);
        FusionSDKApiManager.getInstance().callFusionSDKLogin(activity, loginAccount, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap) {
                // Any nonzero status counts as failure, and the game receives that status as its
                // error code.
                if (status != 0) {
                    BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, false, message);
                    if (getListener() != null) {
                        getListener().onLoginFailed(status, message);
                    }
                    return;
                }
                // String.valueOf makes a missing key the text "null", so a reply without
                // channelUid stores "null" as the uid instead of null.
                String channelUid = String.valueOf(paramMap.get("channelUid"));
                UsLocalSaveHelper.getInstance().setSdkAdapterUid(channelUid);
                channelUserInfo = new ChannelUserInfo(channelUid, String.valueOf(paramMap.get("userName")));
                // Uid, user and logout state are all updated before the game is notified, so code
                // in onLoginSuccess already sees the new user.
                UsLocalSaveHelper.getInstance().setLogoutState(false);
                BiTrackingUtil.getInstance().sendFsSdkInitResult(activity, true, message);
                // The heartbeat runs only after a successful login; afterLogoutSDK and
                // afterExitSDK both close it.
                BiTrackingUtil.getInstance().startBeatTracking(activity);
                if (getListener() != null) {
                    // The game receives the server's uid and token, not the channel uid saved
                    // above.
                    getListener().onLoginSuccess(String.valueOf(paramMap.get("uid")), String.valueOf(paramMap.get("token")));
                }
            }
        });
    }

    /**
     * @param channelCode 渠道SDK返回的原始错误码
     */
    public void afterLoginSDKFailed(int code, int channelCode, String msg) {
        // The game gets code; channelCode only goes to tracking, while the overload below sends
        // tracking just the message.
        BiTrackingUtil.getInstance().sendChannelCallback(appActivity, false, channelCode, msg);
        if (getListener() != null) {
            getListener().onLoginFailed(code, msg);
        }
    }

    public void afterLoginSDKFailed(int code, String msg) {
        BiTrackingUtil.getInstance().sendChannelCallback(appActivity, false, msg);
        if (getListener() != null) {
            getListener().onLoginFailed(code, msg);
        }
    }

    public void afterPaySDK() {
        // The bill number comes from the saved order, or "" when no order is saved.
        BiTrackingUtil.getInstance().sendFsSdkPayResult(appActivity, true, getUsBillNo());
        if (getListener() != null) {
            getListener().onPaySuccess();
        }
    }

    public void afterPaySDKFailed(int code, String msg) {
        BiTrackingUtil.getInstance().sendFsSdkPayResult(appActivity, false, getUsBillNo());
        if (getListener() != null) {
            getListener().onPayFailed(code, msg);
        }
    }

    private String getUsBillNo() {
        FsOrderInfo orderInfo = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        return orderInfo == null ? "" : orderInfo.getUsBillNo();
    }

    /**
     * 注销后清除渠道用户, 停止心跳, 下次登录走 switchLogin
     */
    public void afterLogoutSDK() {
        // The logout flag, stored uid and channel user are all cleared and tracking is closed
        // before the game hears onLogout.
        UsLocalSaveHelper.getInstance().setLogoutState(true);
        UsLocalSaveHelper.getInstance().setSdkAdapterUid(null);
        channelUserInfo = null;
        BiTrackingUtil.getInstance().close();
        if (getListener() != null) {
            getListener().onLogout();
        }
    }

    public void afterExitSDK() {
        // Tracking is closed before onExit, so it stops even if the game's handler ends the
        // process.
        BiTrackingUtil.getInstance().close();
        if (getListener() != null) {
            getListener().onExit();
        }
    }
}
