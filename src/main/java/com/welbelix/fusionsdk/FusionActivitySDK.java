/*
 * Activity results are only logged with their codes, while permission results go on to the
 * MkPermissionHandler singleton, which is how that handler hears back about requests.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;

import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.permission.MkPermissionHandler;

/**
 * FusionSDK 的父类: 持有渠道适配器, 接收游戏 Activity 转交的结果
 */
public class FusionActivitySDK {
    /**
     * Public and never assigned in this class, so it stays null until other code sets it;
     * AdapterManager.initAdapter can also yield null.
     */
    public BaseAdapter _adapter;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MkLog.d("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * 游戏 Activity 的权限申请结果需转交到这里, 由 MkPermissionHandler 回调申请方
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MkPermissionHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
