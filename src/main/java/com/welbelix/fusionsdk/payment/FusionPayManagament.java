/*
 * Runs a payment in two steps. First it asks the fusion server to create an order. On status 0 it
 * builds an FsOrderInfo from the reply and the game's pay params, stores it in UsLocalSaveHelper,
 * and passes it to the FusionSDK adapter's pay together with the reply data as JSON. Any other
 * status goes to the adapter's afterPaySDKFailed instead.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合支付: 先向服务端创建订单, 再调用渠道支付
 */
public class FusionPayManagament {

    public static void fusionSDKPay(final Activity activity, String sdkName, final FsPayParams payParams, final GameRoleInfo roleInfo) {
        FusionSDKApiManager.getInstance().callFusionSDKCreateOrder(activity, sdkName, payParams, roleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int status, String message, Map<String, Object> paramMap) {
                if (status != 0) {
                    MkLog.e("创建聚合订单失败, code=" + status + ", msg=" + message);
                    FusionSDK.getInstance()._adapter.afterPaySDKFailed(status, message);
                    return;
                }
                // The reply's payMoney is in fen and is converted back by dividing by 100.0, so
                // 1999 becomes 19.99; a missing billNo becomes the text "null" through
                // String.valueOf.
                long payMoneyFen = ((Number) paramMap.get("payMoney")).longValue();
                FsOrderInfo orderInfo = new FsOrderInfo(payMoneyFen / 100.0, payParams.getGoodsName(), payParams.getGoodsDesc(),
                        payParams.getGoodsId(), payParams.getGoodsCount(), String.valueOf(paramMap.get("billNo")),
                        payParams.getCpBillNo(), payParams.getExtension(), 0, 0, "", System.currentTimeMillis());
                UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);
                FusionSDK.getInstance()._adapter.pay(activity, orderInfo, roleInfo, new JSONObject(paramMap));
            }
        });
    }
}
