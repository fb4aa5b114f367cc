package com.zaldanor.hulai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Shared test helpers: the server stand-in, waiting on the paused main looper, a recording listener. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in on the config's port, with nothing recorded; stop it in @After. */
    public static FusionServerStub startServer() {
        int port = URI.create(FusionConfigParamsHelper.getInstance().getSDKParam("host_sdk")).getPort();
        FusionServerStub server = FusionServerStub.start(port);
        server.clear();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given real time, for checks that something does not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The example's game activity, created as the launcher would, with its splash stopped before the
     * first frame (unpaused, Robolectric plays the whole fade inside setup() and its onSplashFinish
     * inits the SDK), so that a test makes its own init call.
     */
    public static GameActivity gameActivity() {
        ShadowChoreographer.setPaused(true);
        try {
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            activity.getWindow().getDecorView().findViewWithTag("image_view_splash").clearAnimation();
            // one frame, so the pending traversal lifts its barrier from the main queue
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return activity;
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Init with the agreement dialog agreed (the server's switch "1"), until the init result. */
    public static void initAgreed(GameActivity activity, RecordingListener listener) {
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        waitUntil("agreement dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "tip_dialog_content_confirm_policy_btn");
        waitUntil("init result", () -> listener.has("initSuccess") || listener.has("initFailed"));
    }

    public static void click(Dialog dialog, String tag) {
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    public static View find(Dialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** Changes one config param in memory (FusionSDK.init and the next Application start reload the asset). */
    public static void setConfigParam(String name, String value) throws Exception {
        Field field = FusionConfigParamsHelper.class.getDeclaredField("params");
        field.setAccessible(true);
        ((JSONObject) field.get(FusionConfigParamsHelper.getInstance())).put(name, value);
    }

    /** Changes the SDK name in memory, so AdapterManager makes another channel's adapter. */
    public static void setSdkName(String sdkName) throws Exception {
        Field field = FusionConfigParamsHelper.class.getDeclaredField("sdkName");
        field.setAccessible(true);
        field.set(FusionConfigParamsHelper.getInstance(), sdkName);
    }

    /** Config whose SDK name (and overrides) are re-applied after each load, since the start and FusionSDK.init reload the asset. */
    public static class NamedConfig extends FusionConfigParamsHelper {
        public final Map<String, String> overrides = new HashMap<>();
        private final String sdkName;

        public NamedConfig(String sdkName) {
            this.sdkName = sdkName;
        }

        @Override
        public boolean setFusionConfig(Context context) {
            boolean ok = super.setFusionConfig(context);
            try {
                setSdkName(sdkName);
                for (Map.Entry<String, String> e : overrides.entrySet()) {
                    setConfigParam(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return ok;
        }
    }

    /** Replaces the config singleton; put the shipped one back in @After or finally. */
    public static void setConfigInstance(FusionConfigParamsHelper helper) throws Exception {
        Field field = FusionConfigParamsHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, helper);
    }

    /** Records each callback as "name" or "name:args". */
    public static class RecordingListener implements FusionSDKListener {
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public boolean has(String prefix) {
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public String last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        @Override
        public void onInitSuccess() {
            events.add("initSuccess");
        }

        @Override
        public void onInitFailed(int type, int code, String msg) {
            events.add("initFailed:" + type + "," + code + "," + msg);
        }

        @Override
        public void onLoginSuccess(String userId, String token) {
            events.add("loginSuccess:" + userId + "," + token);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            events.add("loginFailed:" + code + "," + msg);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onPaySuccess() {
            events.add("paySuccess");
        }

        @Override
        public void onPayFailed(int code, String msg) {
            events.add("payFailed:" + code + "," + msg);
        }

        @Override
        public void onExit() {
            events.add("exit");
        }
    }
}
