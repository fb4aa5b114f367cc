/*
 * Bridges the fusion SDK's BaseAdapter to MkSDK. initSDK reads the channel parameters and starts
 * MkSDK initialization. It also registers logout, event, login and pay callbacks that turn MkSDK
 * results into the base class's after* calls with fixed error codes. The other methods map fusion
 * requests onto the matching MkSDK calls: login, logout, payment, exit, float view and role
 * upload. Login and pay results reach the base class only through the callbacks registered in
 * initSDK.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SDKmikeAdapter extends BaseAdapter {

    @Override
    public void initSDK(final Activity activity) {
        String gameid = getSdkParam("gameId");
        String subGameId = getSdkParam("subGameId");
        String apiKey = getSdkParam("apiKey");
        String ryAppId = getSdkParam("ryAppId");
        String ryKey = getSdkParam("ryKey");
        String ryChannelID = getSdkParam("ryChannelID");
        // gameId and subGameId must be decimal integer strings. Integer.valueOf throws on anything
        // else, including null, before init starts.
        MkSDK.getInstance().mkInit(activity, Integer.valueOf(gameid), Integer.valueOf(subGameId), apiKey, ryAppId, ryKey, ryChannelID,
                new MkSDK.IMKSDKInitCallback() {
                    @Override
                    public void initSuccess() {
                        // 初始化成功
                        MkLog.i("初始化SDK成功");
                        //SDK初始化后回调
                        SDKmikeAdapter.this.afterInitSDK();
                    }

                    @Override
                    public void initFail(String msg) {
                        // 初始化失败
                        MkLog.i("初始化SDK失败" + msg);
                        //SDK初始化后回调
                        SDKmikeAdapter.this.afterInitSDKFailed(31001, msg);
                    }
                });
        //注册注销回调
        MkSDK.getInstance().setSdkLogoutCallback(new MkSDK.IMKSDKLogoutCallback() {
            @Override
            public void logout() {
                MkLog.i("MKSDK 注销成功");
                //注销回调
                SDKmikeAdapter.this.afterLogoutSDK();
            }
        });
        //注册统计事件回调
        MkSDK.getInstance().setSdkEventCallback(new MkSDK.IMKSDKEventCallback() {
            // Each successful channel event is forwarded to FusionSDK.trackEvent under the
            // channel's event name. The payload has fixed fields: phylum "1", an empty classfield
            // and actionStatus 1. Any exception while building or sending it is dropped.
            public void Success(String eventName) {
                try {
                    JSONObject jsData = new JSONObject();
                    jsData.put("phylum", "1");
                    jsData.put("classfield", "");
                    jsData.put("actionStatus", 1);
                    //统计事件回调
                    FusionSDK.getInstance().trackEvent(activity, eventName, jsData.toString());
                } catch (Exception ex) {

                }
            }

            public void Fail(String s) {

            }
        });
        //注册登录回调
        MkSDK.getInstance().setSdkLoginCallback(new MkSDK.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser mkUser) {
                // The channel user's fields are collected in a map, which getApiLoginAccount turns
                // into the account passed to afterLoginSDK.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("accessToken", mkUser.getAccessToken());
                map.put("username", mkUser.getUsername());
                map.put("userId", mkUser.getUserId());
                map.put("token", mkUser.getToken());
                map.put("loginType", mkUser.getToken());
                //登录成功回调
                SDKmikeAdapter.this.afterLoginSDK(getApiLoginAccount(map));
            }

            @Override
            public void loginFail(String msg) {
                //登录失败回调
                SDKmikeAdapter.this.afterLoginSDKFailed(32002, msg);
            }
        });
        //注册支付回调
        MkSDK.getInstance().setIMKSDKPayResultCallback(new MkSDK.IMKSDKPayResultCallback() {
            @Override
            public void onPaySuccess(MKOrderIdStatusModel mkOrderIdStatusModel) {
                // totalFee is divided by 100.0, so a channel fee of 600 becomes 6.0. The product
                // name fills both name arguments, and the rest are blanks or zeros. The order is
                // stored in UsLocalSaveHelper before afterPaySDK runs.
                FsOrderInfo usOrderInfo = new FsOrderInfo(mkOrderIdStatusModel.getTotalFee() / 100.0,
                        mkOrderIdStatusModel.getProductName(), mkOrderIdStatusModel.getProductName(), "", 1, "", "", "", 0, 0, "", 0);
                UsLocalSaveHelper.getInstance().setUsOrderInfo(usOrderInfo);
                //支付成功回调
                SDKmikeAdapter.this.afterPaySDK();
            }

            @Override
            public void onPayFailed() {
                //支付失败回调
                SDKmikeAdapter.this.afterPaySDKFailed(34002, "购买失败");
            }
        });
    }


    @Override
    public void login(Activity activity, String platformName) {
        //登录接口
        MkSDK.getInstance().mkLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        //注销接口
        MkSDK.getInstance().mkLogout(activity);
    }

    @Override
    public void showFloatView(Activity activity, boolean isShow) {
        if (isShow) {
            //显示浮动按钮
            MkSDK.getInstance().showGameFloatView(activity);
        } else {
            //隐藏浮动按钮
            MkSDK.getInstance().hideGameFloatView(activity);
        }
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return true;
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject jsPayArgs) {
        //支付需要传入参数对象
        MKOrder order = new MKOrder();
        order.setProductId(orderInfo.getGoodsId());
        // The numeric server ID is sent as its decimal string.
        order.setServerId(String.valueOf(gameRoleInfo.getServerID()));
        order.setServerName(gameRoleInfo.getServerName());
        // The long amount is narrowed to int, so values outside int range wrap.
        order.setTotalFee((int) orderInfo.getPayMoneyLong());
        order.setRoleId(gameRoleInfo.getRoleID());
        order.setRoleName(gameRoleInfo.getRoleName());
        order.setProductName(orderInfo.getGoodsName());
        order.setProductDescription(orderInfo.getGoodsDesc());
        //订单号与自定义信息均使用融合订单号
        order.setOrderId(orderInfo.getUsBillNo());
        order.setCustomInfo(orderInfo.getUsBillNo());
        //支付接口
        MkSDK.getInstance().mkPay(activity, order);
    }

    @Override
    public void exit(final Activity activity) {
        MkSDK.getInstance().mkExit(activity, new MkSDK.IMKSDKExitCallback() {
            @Override
            public void exit(boolean isExit) {
                // When the channel reports that the player chose not to exit, nothing is reported
                // to the base class.
                if (isExit) {
                    SDKmikeAdapter.this.afterExitSDK();
                }
            }
        });
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The base class handling runs first for every data type; only the channel upload below is
        // limited.
        super.submitGameRoleInfo(activity, gameRoleInfo);
        // 仅在数据类型为3时上报角色信息
        if (gameRoleInfo.getDataType() == 3) {
            // SimpleDateFormat uses the device's default time zone, so the login time is the local
            // wall-clock time in "yyyy-MM-dd HH:mm:ss" form.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String loginTimeStr = formatter.format(new Date(System.currentTimeMillis()));
            MKRole role = new MKRole();
            role.setRoleId(gameRoleInfo.getRoleID());
            role.setRoleName(gameRoleInfo.getRoleName());
            role.setServerId(String.valueOf(gameRoleInfo.getServerID()));
            role.setServerName(gameRoleInfo.getServerName());
            role.setRoleLevel(gameRoleInfo.getRoleLevel());
            role.setLoginTime(loginTimeStr);
            //上传服务器需要传入参数对象
            MkSDK.getInstance().mkSaveRole(activity, role);
        }
    }


}
