/*
 * Implemented by the game to enter gameplay once the splash screen finishes.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 开屏结束后由游戏实现进入游戏
 */
public interface IFusionLaunchSDK {
    void onSplashFinish();
}
