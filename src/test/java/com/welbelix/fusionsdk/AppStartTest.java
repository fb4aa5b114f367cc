/*
 * Robolectric tests of app start-up. They check that the package's launcher intent opens the
 * splash activity, and that the splash waits until the Application's onCreate has set the
 * splash-end flag and a SDKxiaomiAdapter. After that it starts the configured game activity
 * following a short delay and finishes. Two more cases cover an upper-case SDK name under a
 * Turkish default locale and a launch activity class that cannot be found. Each test resets the
 * static flag and the adapter itself, because both outlive a single Application instance.
 */
package com.welbelix.fusionsdk;

import static com.zaldanor.hulai.TestSupport.setConfigParam;
import static com.zaldanor.hulai.TestSupport.setConfigInstance;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welbelix.fusionsdk.adapter.SDKxiaomiAdapter;
import com.welbelix.fusionsdk.adapter.SDKxiaomiSplashActivity;
import com.welbelix.fusionsdk.helper.FsApplicationHelper;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.zaldanor.hulai.TestSupport.NamedConfig;
import com.zaldanor.hulai.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Resolves the package's launcher intent and asserts it targets the splash activity. It then
     * drives that activity through create, start and resume with the same intent, so the splash
     * sees what a real launch would deliver.
     */
    private static SDKxiaomiSplashActivity launchSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SDKxiaomiSplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SDKxiaomiSplashActivity.class, launch).setup().get();
    }

    /**
     * Moves the main looper's clock forward by the given milliseconds and runs every task posted
     * to come due within that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void applicationLoadsConfigAndSplashStartsGameWhenProxyIsReady() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FusionSDKApplication);
        assertEquals("xiaomi", FusionConfigParamsHelper.getInstance().getSDKName());

        // the flag and adapter are statics, so clear them and run the Application's onCreate again
        SDKxiaomiSplashActivity.miSplashEnd = false;
        FusionSDK.getInstance()._adapter = null;
        SDKxiaomiSplashActivity splash = launchSplash();
        // With the flag false and no adapter, a full second passes without a next activity and
        // without finishing. The splash is therefore waiting for readiness, not only on a timer.
        idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Running onCreate again sets both the flag and the adapter synchronously, as the two
        // assertions right after it show.
        app.onCreate();
        assertTrue(SDKxiaomiSplashActivity.miSplashEnd);
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKxiaomiAdapter);
        // Nothing is started 100 ms after onCreate, but the game activity is started by 600 ms.
        // The hand-off lands inside that window, and the splash finishes at the same time.
        idleFor(100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void upperCaseSdkNameFindsChannelClassesInTurkishLocale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Locale locale = Locale.getDefault();
        FusionConfigParamsHelper shipped = FusionConfigParamsHelper.getInstance();
        // An upper-case name combined with the tr-TR locale makes case conversion of 'I' differ
        // from the root locale. The assertions require the xiaomi channel classes to be found
        // anyway.
        setConfigInstance(new NamedConfig("XIAOMI"));
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            SDKxiaomiSplashActivity.miSplashEnd = false;
            FusionSDK.getInstance()._adapter = null;
            // Runs the helper's attachBaseContext before onCreate, which is the order Android uses
            // for an Application.
            FsApplicationHelper.getInstance().attachBaseContext(app.getBaseContext());
            app.onCreate();
            assertTrue(FusionSDK.getInstance()._adapter instanceof SDKxiaomiAdapter);
            assertTrue(SDKxiaomiSplashActivity.miSplashEnd);
        } finally {
            // Restores the locale and the shipped config even when an assertion fails, so later
            // tests see the defaults.
            Locale.setDefault(locale);
            setConfigInstance(shipped);
        }
    }

    @Test
    public void unknownLaunchActivityIsLoggedAndSplashFinishesEmpty() throws Exception {
        // Points game_launch_activity at a class that does not exist on the classpath.
        setConfigParam("game_launch_activity", "com.zaldanor.hulai.NoSuchActivity");
        SDKxiaomiSplashActivity splash = launchSplash();
        // 600 ms covers the same hand-off window as the first test. The splash finishes without
        // starting anything and logs, under the FusionSDK tag, the exact message naming the
        // missing class.
        idleFor(600);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("FusionSDK").stream()
                .anyMatch(log -> log.msg.equals("找不到对应类 com.zaldanor.hulai.NoSuchActivity")));
    }
}
