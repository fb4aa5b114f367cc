/*
 * Application lifecycle entry points of the fusion SDK. The configuration-change and terminate
 * calls take a Context, while onCreate receives the Application itself.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 聚合SDK Application 生命周期
 */
public interface IFusionApplication {
    void onCreate(Application application);

    void attachBaseContext(Context base);

    void onConfigurationChanged(Context context, Configuration configuration);

    void onTerminate(Context context);
}
