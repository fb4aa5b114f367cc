/*
 * Game-side activity that stays open after the FusionSDKLaunchActivity splash and starts FusionSDK
 * once that splash ends, passing an empty FsInitParams and a listener that prints each callback to
 * standard output. It also forwards activity results and permission results to the FusionSDK
 * instance, so SDK code that waits on them hears from this activity.
 */
package com.zaldanor.hulai.example;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.FusionSDKLaunchActivity;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * Example game activity (the config's game_launch_activity): after the launch splash it
 * initialises the fusion SDK and prints every callback.
 */
public class GameActivity extends FusionSDKLaunchActivity {

    @Override
    public boolean isFinishCurActivity() {
        // The game keeps running in this activity after the splash.
        return false;
    }

    /**
     * Runs when the launch base class reports its splash is done, so init and any dialog it opens
     * come after the splash; StartApp waits for this before looking for the first dialog.
     */
    @Override
    public void onSplashFinish() {
        FusionSDK.getInstance().init(this, new FsInitParams(), new FusionSDKListener() {
            @Override
            public void onInitSuccess() {
                System.out.println("[game] onInitSuccess");
            }

            // When the channel SDK fails, BaseAdapter.afterInitSDKFailed calls this with type
            // fixed at 2 and the channel's own code and message.
            @Override
            public void onInitFailed(int type, int code, String msg) {
                System.out.println("[game] onInitFailed type=" + type + " code=" + code + " msg=" + msg);
            }

            // userId and token are the server's uid and token from BaseAdapter.afterLoginSDK,
            // passed through String.valueOf, so a key missing from the response arrives as the
            // text "null".
            @Override
            public void onLoginSuccess(String userId, String token) {
                System.out.println("[game] onLoginSuccess userId=" + userId + " token=" + token);
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                System.out.println("[game] onLoginFailed code=" + code + " msg=" + msg);
            }

            @Override
            public void onLogout() {
                System.out.println("[game] onLogout");
            }

            @Override
            public void onPaySuccess() {
                System.out.println("[game] onPaySuccess");
            }

            @Override
            public void onPayFailed(int code, String msg) {
                System.out.println("[game] onPayFailed code=" + code + " msg=" + msg);
            }

            @Override
            public void onExit() {
                System.out.println("[game] onExit");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In FusionActivitySDK this step only logs the request and result codes.
        FusionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off, MkPermissionHandler, which FusionActivitySDK passes the result
        // to, never learns the outcome of permission requests made from this activity.
        FusionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
