/*
 * The main calls the game makes on the fusion SDK, each bound to the current activity. init takes
 * the params and a FusionSDKListener, whose callbacks cover the login, payment, logout and exit
 * results.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * 聚合SDK对游戏开放的主要接口
 */
public interface IFusionSDK {
    void init(Activity activity, FsInitParams customInitParams, FusionSDKListener usListener);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, FsPayParams fsPayParams);

    void exit(Activity activity);

    void submitGameData(Activity activity, String metric, String jsonString);
}
