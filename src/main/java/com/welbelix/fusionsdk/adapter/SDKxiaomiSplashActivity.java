/*
 * Holds a splash screen until the static miSplashEnd flag is set, then starts the game activity.
 * onCreate posts the first check to a handler, which re-posts the check every 200 ms while the
 * flag is false. Once the flag is true, it waits another 200 ms and calls onSplashStop.
 * onSplashStop loads the activity class named by the "game_launch_activity" param, starts it and
 * finishes the splash.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * @description 小米闪屏的代理Activity
 */
public class SDKxiaomiSplashActivity extends Activity {

    /**
     * 闪屏检查间隔时间
     */
    private static final int CHECK_INTERVAL_MS=200;
    /**
     * 业务层闪屏时间
     */
    private static final int SPLASH_TIME_MS=200;
    /**
     * 检查小米闪屏是否执行完毕Message
     */
    private static final int MSG_CHECK_MISPLASH=1000;
    /**
     * 启动游戏跳转Message
     */
    private static final int MSG_FINISH_MY_SPLASH=2000;

    /**
     * 小米闪屏是否执行完毕Flag
     */
    public static boolean miSplashEnd=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler.sendEmptyMessage(MSG_CHECK_MISPLASH);
    }

    /**
     * Drops the pending checks, so a splash that the user left starts no game.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    /**
     * 业务层闪存逻辑执行完毕 进入游戏
     */
    private void onSplashStop() {
        String targetActivity = FusionConfigParamsHelper.getInstance().getSDKParam("game_launch_activity");
        try {
            // The param must be a fully qualified class name; if the class cannot be loaded, the
            // error is only logged.
            Class<?> clazz = Class.forName(targetActivity);
            Intent intent = new Intent(SDKxiaomiSplashActivity.this, clazz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            MkLog.e("找不到对应类 " + targetActivity);
            MkLog.e(e.getLocalizedMessage(), e);
        }

        // Also reached after a ClassNotFoundException, so the splash closes whether or not the
        // game started.
        finish();
    }

    private class SplashHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CHECK_MISPLASH:
                    // If the flag is already true at the first check, the game starts about 200 ms
                    // after onCreate; each false check adds another 200 ms.
                    if (miSplashEnd) {//如果小米闪屏结束了 发送结束业务层闪屏Message
                        sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
                    }else {
                        sendEmptyMessageDelayed(MSG_CHECK_MISPLASH,CHECK_INTERVAL_MS);
                    }
                    break;
                case MSG_FINISH_MY_SPLASH:
                    onSplashStop();
                    break;
            }
        }
    }


    /**
     * Created with the activity on the main thread, so the no-argument Handler uses the main
     * looper and every message runs on the UI thread.
     */
    private SplashHandler mHandler=new SplashHandler();


}
