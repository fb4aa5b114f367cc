/*
 * Each Android lifecycle callback first runs the Application super call, then has
 * FsApplicationHelper invoke, by reflection, the matching static fs* method below, which hands off
 * to the helper's own handler. The fs* methods read the application and its context from
 * UsLocalSaveHelper rather than from this instance, so those must be stored there before onCreate
 * or a configuration change reaches them.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * 聚合SDK Application, 生命周期经 FsApplicationHelper 反射调用下面的 fs* 静态方法
 */
public class FusionSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The super call comes first so the base context exists before the helper works with this
        // application.
        super.attachBaseContext(base);
        FsApplicationHelper.getInstance().reflectInvokeFsAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FsApplicationHelper.getInstance().reflectInvokeFsOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FsApplicationHelper.getInstance().reflectInvokeFsOnTerminate();
    }

    /**
     * Static so reflection can call it without an instance; it gets only the base context, not the
     * application.
     */
    public static void fsAttachBaseContext(Context base) {
        FsApplicationHelper.getInstance().attachBaseContext(base);
    }

    public static void fsOnCreate() {
        FsApplicationHelper.getInstance().onCreate(UsLocalSaveHelper.getInstance().getFsApplication());
    }

    public static void fsOnConfigurationChanged(Configuration newConfig) {
        FsApplicationHelper.getInstance().onConfigurationChanged(UsLocalSaveHelper.getInstance().getFsApplicationContext(), newConfig);
    }

    public static void fsOnTerminate() {
        FsApplicationHelper.getInstance().onTerminate(UsLocalSaveHelper.getInstance().getFsApplicationContext());
    }
}
