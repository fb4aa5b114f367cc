/*
 * Robolectric test that boots the app as the launcher would and prints each stage: it reads the
 * config, starts FusionServerStub on the configured host's port, builds SDKxiaomiSplashActivity
 * from the package's launch intent, then builds GameActivity from the intent the splash started.
 * Virtual main-looper time is advanced between stages, because the splash and the game's fade only
 * move forward when the looper runs. After init it waits for the first dialog, lists its visible
 * texts and renders it to a PNG. The order matters: each stage reads what the previous stage's
 * looper run produced.
 */
package com.zaldanor.hulai.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.SDKxiaomiSplashActivity;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import fusionserver.FusionServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

/**
 * The start command (README): runs the app under Robolectric as Android would, from the
 * manifest's Application through the launcher splash to the game activity, with the
 * fusion-server stand-in running, and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        // The stub starts before the app does, so it records the requests init makes; URI.getPort
        // gives -1 when host_sdk names no explicit port.
        FusionServerStub server = FusionServerStub.start(URI.create(config.getSDKParam("host_sdk")).getPort());
        Application app = RuntimeEnvironment.getApplication();
        step("Application " + app.getClass().getName() + " created");
        step("config loaded: sdk " + config.getSDKName() + ", server " + config.getSDKParam("host_sdk"));
        step("SDKxiaomiApplication.onProxyCreate ran: miSplashEnd=" + SDKxiaomiSplashActivity.miSplashEnd);

        // This is null when the manifest declares no launcher activity, and the getComponent call
        // below then throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SDKxiaomiSplashActivity splash = Robolectric.buildActivity(SDKxiaomiSplashActivity.class, launch).setup().get();
        step("launcher " + launch.getComponent().getClassName() + " started, polling");
        // 600 ms of virtual time lets the splash run its delayed polling; getNextStartedActivity
        // then holds the intent it started, or null if it had not started one yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        step("splash started " + next.getComponent().getClassName() + ", splash finishing=" + splash.isFinishing());

        // Built from the splash's own intent, so any extras the splash put on it reach the game
        // activity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        ImageView splashImage = (ImageView) game.getWindow().getDecorView().findViewWithTag("image_view_splash");
        step("game activity shows the splash image " + splashImage.getDrawable());
        // 11 s of virtual time covers the splash image's fade, after which
        // GameActivity.onSplashFinish runs and calls FusionSDK.init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        step("splash faded out and the game's onSplashFinish ran");
        // Init can finish off the main thread, so this idles the looper and sleeps 10 ms of real
        // time per round, up to 500 rounds (about 5 s), stopping as soon as any dialog exists; if
        // none appears, the dialog lookup below gets null and throws.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // a few frames, so the dialog's window is laid out and attached
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        step("FusionSDK.init began: privacy switch asked " + server.requests("priPopupSwitch").size() + " time(s)");

        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        step("first screen shows the agreement dialog:" + texts);
        File png = new File("target/start-screen.png");
        saveScreen(screen, png);
        step("screen saved to " + png.getPath());
        server.stop();
    }

    /**
     * Depth-first walk that adds each shown TextView, buttons included since they are TextViews,
     * as one "  | " line with its text trimmed and inner newlines turned into " / ".
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append("\n  | ").append(((TextView) view).getText().toString().trim().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void saveScreen(View view, File png) throws Exception {
        // Width is fixed at 1080 px and height capped at 1920 px, so a taller dialog is clipped; a
        // view that measures to zero height makes createBitmap throw.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // White fill under the drawing, so transparent parts of the dialog show white in the PNG
        // instead of transparent.
        bitmap.eraseColor(0xFFFFFFFF);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; PNG is lossless, so
        // the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void step(String text) {
        System.out.println("[start] " + text);
    }
}
