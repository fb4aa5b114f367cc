/*
 * Callbacks a channel implements to follow the host Application's create, attach-base-context,
 * configuration-change and terminate events.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道代理 Application 回调
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onTerminate();

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyAttachBaseContext(Context base);
}
