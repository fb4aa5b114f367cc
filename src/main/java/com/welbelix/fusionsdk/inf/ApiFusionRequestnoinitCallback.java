/*
 * Variant of the fusion request callback whose common parameters are only the game, channel,
 * sub-game and platform ids, with no device fields. Subclasses add the request-specific fields in
 * handleDataMap. API results and a user cancellation are forwarded to the supplied
 * IFusionRequestCallback, if any.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiFusionRequestnoinitCallback extends ApiRequestCallback {

	private IFusionRequestCallback fusionRequestCallback;
	private Activity context;

	/**
	 * 构造函数
	 * @param context
	 * @param loadingTitle
	 * @param fusionRequestCallback
	 */
	public ApiFusionRequestnoinitCallback(Activity context, String loadingTitle, IFusionRequestCallback fusionRequestCallback) {
		super(context, loadingTitle);
		this.context = context;
		this.fusionRequestCallback = fusionRequestCallback;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public ApiFusionRequestnoinitCallback(Activity context, IFusionRequestCallback fusionRequestCallback){
		super(context);
		this.context = context;
		this.fusionRequestCallback = fusionRequestCallback;
	}
	
	@Override
	public void onNetworkErrCancelCallback() {
		MkLog.e("玩家取消了网络操作");

		if (fusionRequestCallback != null) {
			// A cancel surfaces as code 10001 with a null mapForJson.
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
		// Called after the four common ids are set, so a subclass key with the same name replaces
		// the common value.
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
			// Passes code, message and parsed map through untouched; nothing happens when no
			// callback was supplied.
			fusionRequestCallback.onFusionSDKRequestCallback(code, msg, mapForJson);
		}
	}

}
