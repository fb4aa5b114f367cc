/*
 * Runs when the application is created: it reads the Xiaomi app id and key from the fusion config
 * and releases the splash activity's wait.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * @description 小米 Application
 */
public class SDKxiaomiApplication implements IApplicationListener {

    @Override
    public void onProxyCreate(Application application) {
        String appID = FusionConfigParamsHelper.getInstance().getSDKParam("app_id");
        String appKey = FusionConfigParamsHelper.getInstance().getSDKParam("app_key");

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appID);
        appInfo.setAppKey(appKey);
        Log.d("xiaomi123", "application");
        // Setting this static flag stops SDKxiaomiSplashActivity's polling loop and moves it on to
        // the game launch; until then the splash keeps checking every 200 ms.
        SDKxiaomiSplashActivity.miSplashEnd=true;

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

}
