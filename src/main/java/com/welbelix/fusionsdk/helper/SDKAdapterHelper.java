/*
 * Hands the adapter that FusionSDK already holds to the splash activity and tells the registered
 * IAdapterHelperCallback whether that adapter exists. setHelperCallback must be called before
 * onCreate, or onCreate returns without reporting anything. The resume and new-intent hooks only
 * log.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 开屏 Activity 与渠道适配器之间的桥接
 */
public class SDKAdapterHelper {
    private static SDKAdapterHelper instance;
    private IAdapterHelperCallback helperCallback;

    public static SDKAdapterHelper getInstance() {
        if (instance == null) {
            instance = new SDKAdapterHelper();
        }
        return instance;
    }

    public void setHelperCallback(IAdapterHelperCallback callback) {
        this.helperCallback = callback;
    }

    /**
     * 回调 Application 创建时加载的适配器结果
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        BaseAdapter adapter = FusionSDK.getInstance()._adapter;
        // The adapter is read first, but with no callback nobody would receive the result, so even
        // the activity binding is skipped.
        if (helperCallback == null) {
            return;
        }
        if (adapter != null) {
            // The activity is attached before onInitSuccess, so the adapter already holds it when
            // the success callback runs.
            adapter.setAppActivity(activity);
            helperCallback.onInitSuccess(adapter.getSdkName());
        } else {
            helperCallback.onInitFailed(21001, 1, "初始化SDK适配器失败");
        }
    }

    public void onResume(Activity activity) {
        MkLog.d("SDKAdapterHelper onResume " + activity.getClass().getSimpleName());
    }

    public void onNewIntent(Intent intent) {
        MkLog.d("SDKAdapterHelper onNewIntent " + intent);
    }
}
