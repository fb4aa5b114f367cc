/*
 * Base class for fusion server requests: a subclass supplies the request parameters and receives
 * either the parsed reply or a network-error call. FusionSDKApiManager calls getDataMap, then
 * showLoading, and starts the request. It calls hideLoading before either result method.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 聚合服务端请求的回调基类: 子类给出请求参数并接收结果; 有 loadingTitle 时请求期间显示加载框
 */
public abstract class ApiRequestCallback {

	private Activity context;
	private String loadingTitle;
	private ProgressDialog loadingDialog;

	public ApiRequestCallback(Activity context, String loadingTitle) {
		this.context = context;
		this.loadingTitle = loadingTitle;
	}

	public ApiRequestCallback(Activity context) {
		this(context, null);
	}

	/**
	 * 请求的全部参数
	 */
	public abstract HashMap<String, Object> getDataMap(FsInitParams usInitParams) throws JSONException;

	/**
	 * 服务端返回 code、msg 与 data
	 */
	public abstract void onApiRequestCallback(int code, String msg, Map<String, Object> mapForJson);

	/**
	 * 网络连接失败
	 */
	public abstract void onNetworkErrCancelCallback();

	/**
	 * 在主线程调用
	 */
	public void showLoading() {
		// A null title means a silent request, and a null or finishing activity cannot host the
		// dialog.
		if (loadingTitle == null || context == null || context.isFinishing()) {
			return;
		}
		try {
			loadingDialog = ProgressDialog.show(context, null, loadingTitle, true, false);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a second hideLoading call does nothing.
		loadingDialog = null;
	}
}
