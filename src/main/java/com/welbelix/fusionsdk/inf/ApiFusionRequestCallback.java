/*
 * Builds the common request parameters for SDK API calls and forwards each API result to an
 * IFusionRequestCallback. The base ApiRequestCallback asks getDataMap for the request body. This
 * class fills in game, channel and device fields, then lets the concrete subclass add its own
 * through handleDataMap. Results and network-cancel events arrive through the overridden callbacks
 * and are passed on unchanged.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.DeviceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiFusionRequestCallback extends ApiRequestCallback {

	/**
	 * Receiver of every result and cancellation; when it is null, results are dropped and a
	 * cancellation is only logged.
	 */
	private IFusionRequestCallback fusionRequestCallback;
	private Activity context;

	/**
	 * 构造函数
	 * @param context
	 * @param loadingTitle
	 * @param fusionRequestCallback
	 */
	public ApiFusionRequestCallback(Activity context, String loadingTitle, IFusionRequestCallback fusionRequestCallback) {
		super(context, loadingTitle);
		// Kept locally because getDataMap needs the Activity to read the device id, app version
		// and screen data.
		this.context = context;
		this.fusionRequestCallback = fusionRequestCallback;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public ApiFusionRequestCallback(Activity context, IFusionRequestCallback fusionRequestCallback){
		super(context);
		this.context = context;
		this.fusionRequestCallback = fusionRequestCallback;
	}
	
	@Override
	public void onNetworkErrCancelCallback() {
		MkLog.e("玩家取消了网络操作");

		// A user cancellation is reported as the fixed code 10001 with a null map, so receivers
		// must handle mapForJson being null.
		if (fusionRequestCallback != null) {
			fusionRequestCallback.onFusionSDKRequestCallback(10001, "调用SDK的API函数发生网络错误", null);
		}
	}

	/**
	 * 构建公共请求参数
	 */
	@Override
	public HashMap<String, Object> getDataMap(FsInitParams usInitParams) throws JSONException {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("gameId", MkUtil.getFusionSDKGameID() );
		dataMap.put("channelId", MkUtil.getFusionSDKChannelID() );
		dataMap.put("subGameId", MkUtil.getFusionSDKSubGameID() );
		dataMap.put("platformId", 2);
		// imei and devId carry the MD5 of the device id, while realImei below carries it unhashed.
		dataMap.put("imei", MkMD5.stringToMD5(UsStatUtil.getDeviceID(context)) );
		dataMap.put("devId", MkMD5.stringToMD5(UsStatUtil.getDeviceID(context)) );
		dataMap.put("sdkVersion", MkConstant.FUSIONSDK_VERSION);
		dataMap.put("buildVersion", DeviceUtils.getAppVersionName(context));
		dataMap.put("deviceType", DeviceUtils.getModel());
		dataMap.put("os", DeviceUtils.getSDKVersion());
		dataMap.put("sim", UsStatUtil.isEmulator(context));
		dataMap.put("realImei", UsStatUtil.getDeviceID(context));
		dataMap.put("sysVersion", DeviceUtils.getSysVersion());
		dataMap.put("resolution", DeviceUtils.getResolution(context));
		dataMap.put("memorySize", DeviceUtils.getTotalInternalMemorySize());



		// Runs last so the subclass can add fields and, because HashMap.put replaces, override any
		// common key set above.
		handleDataMap(usInitParams, dataMap);
		return dataMap;
	}

	/**
	 * 处理参数，请使用 dataMap.put(key, val) 方式添加到 dataMap 中
	 * @param dataMap
	 */
	public abstract void handleDataMap(FsInitParams fsInitParams, HashMap<String, Object> dataMap) throws JSONException;

	@Override
	public void onApiRequestCallback(int code, String msg, Map<String, Object> mapForJson) {
		if (fusionRequestCallback != null) {
			fusionRequestCallback.onFusionSDKRequestCallback(code, msg, mapForJson);
		}
	}

}
