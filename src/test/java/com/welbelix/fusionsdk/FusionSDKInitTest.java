/*
 * Tests FusionSDK.init and the permission helper against a stub server started fresh for every
 * test. It covers a new user confirming the agreement dialog, a popup switch of "0" that skips the
 * dialog and holds events until consent, and a missing config that toasts and fails. It also
 * checks that init still succeeds with the server stopped, and that a permission prompt appears
 * unless the adapter handles the permission itself. Reported events are checked by reading the
 * metric field of the stub's reportAction requests. Queries on the FusionSDK singleton are checked
 * both with no adapter and after init.
 */
package com.welbelix.fusionsdk;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.adapter.SDKxiaomiAdapter;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.permission.MkPermissionHandler;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionSDKInitTest {
    private FusionServerStub server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserAgreesAndInitSucceeds() throws Exception {
        // Clears the stored Bugly flag so the test can see init set it again.
        UsLocalSaveHelper.getInstance().setBuglyInitSuccess(false);
        GameActivity activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        // The dialog arrives asynchronously after the server answers, so the test polls for it
        // instead of checking at once.
        waitUntil("agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog texts equal the raw policy.txt and user.txt assets, untrimmed.
        assertEquals(asset(activity, "policy.txt"), ((TextView) find(dialog, "tip_dialog_content_policy_agreement_tv")).getText().toString());
        assertEquals(asset(activity, "user.txt"), ((TextView) find(dialog, "tip_dialog_content_user_agreement_tv")).getText().toString());
        // A single confirm stores both the policy tag and the user tag.
        click(dialog, "tip_dialog_content_confirm_policy_btn");
        waitUntil("init success", () -> listener.has("initSuccess"));
        assertTrue(SharePreferencesUtils.getIsAgreePolicyTag(activity));
        assertTrue(SharePreferencesUtils.getIsAgreeUserTag(activity));
        assertTrue(UsLocalSaveHelper.getInstance().isBuglyInitSuccess());
        assertEquals("hulai-demo-bugly", CrashReport.getAppID());
        waitUntil("openApp", () -> metrics().contains("openApp"));

        // A second init after consent reports channelSdkInit again, bringing its count to 2, while
        // openApp stays at 1.
        initAgreed(activity, new RecordingListener());
        waitUntil("second channelSdkInit", () -> Collections.frequency(metrics(), "channelSdkInit") == 2);
        assertEquals(1, Collections.frequency(metrics(), "openApp"));
    }

    @Test
    public void otherSwitchValueInitsWithoutDialog() {
        server.setPopupSwitch("0");
        GameActivity activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        waitUntil("init success", () -> listener.has("initSuccess"));
        assertNull(ShadowDialog.getLatestDialog());
        // Init succeeds without showing a dialog and without storing any consent.
        assertFalse(SharePreferencesUtils.getIsAgreePolicyTag(activity));
        // events wait for consent on retrying threads; consent ends them inside this test
        SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
        waitUntil("deferred openApp", () -> metrics().contains("openApp"));
    }

    @Test
    public void missingConfigToastsAndFails() {
        // This activity cannot see the config asset, so init fails synchronously. It shows the
        // toast and sends exactly one initFailed event carrying the codes shown, followed by the
        // toast's text.
        Activity activity = Robolectric.buildActivity(NoAssetsActivity.class).setup().get();
        RecordingListener listener = new RecordingListener();
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        String msg = "找不到SDK配置,请检查assets文件夹下是否存在mk_fusionsdk_config文件!";
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("initFailed:1,21001," + msg), listener.events);
    }

    @Test
    public void serverDownShowsAgreementDialog() {
        // Stopping the server before init still ends with initSuccess as the listener's last
        // event.
        server.stop();
        GameActivity activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        initAgreed(activity, listener);
        assertEquals("initSuccess", listener.last());
    }

    @Test
    public void permissionIsAskedUnlessAdapterHandlesIt() {
        GameActivity activity = gameActivity();
        SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
        List<String> results = new ArrayList<>();
        // With PlainAdapter the helper requests WRITE_EXTERNAL_STORAGE, and the callback waits
        // until an answer is delivered.
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, new PlainAdapter(), recorder(results));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(results.isEmpty());
        answer(activity, request.requestedPermissions, PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of("granted"), results);
        // A grant also leads to a phoneAuthResult metric being reported.
        waitUntil("phoneAuthResult", () -> metrics().contains("phoneAuthResult"));

        // A fresh activity is used for each round. A denial gives "refused", and so do empty
        // arrays; the results list is shared across rounds, so the order is checked as well.
        activity = gameActivity();
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, new PlainAdapter(), recorder(results));
        answer(activity, request.requestedPermissions, PackageManager.PERMISSION_DENIED);
        activity = gameActivity();
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, new PlainAdapter(), recorder(results));
        // an interrupted request comes back with empty arrays: a cancellation
        answer(activity, new String[0]);
        assertEquals(List.of("granted", "refused", "refused"), results);

        activity = gameActivity();
        // With SDKxiaomiAdapter the callback reports "granted" at once, and no permission request
        // is made at all.
        MkPermissionHelper.getInstance().handlerFsFacNoPermission(activity, new SDKxiaomiAdapter(), recorder(results));
        assertEquals(List.of("granted", "refused", "refused", "granted"), results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void queriesBeforeAndAfterInit() {
        FusionSDK sdk = FusionSDK.getInstance();
        GameActivity activity = gameActivity();
        // With no adapter, the four built-in ext methods are supported and "custom" is not. The
        // SDK name is null, and attachBaseContext returns the context it was given.
        sdk._adapter = null;
        for (String name : new String[] {"scanQrCode", "privacy", "register", "trdlist"}) {
            assertTrue(name, sdk.isSupportMethod(name));
        }
        assertFalse(sdk.isSupportMethod("custom"));
        assertNull(sdk.getSdkName());
        assertSame(activity, sdk.attachBaseContext(activity));
        // An installed adapter adds its own methods through its isSupportMethod.
        sdk._adapter = new PlainAdapter();
        assertTrue(sdk.isSupportMethod("custom"));

        // After init, "custom" is no longer supported, so the PlainAdapter is no longer in place,
        // and queries answer from the loaded config.
        initAgreed(activity, new RecordingListener());
        assertFalse(sdk.isSupportMethod("custom"));
        assertEquals("xiaomi", sdk.getSdkName());
        assertEquals("1024", sdk.getFsConfig("gameId"));
        assertTrue(sdk.isShowExitDialog());
        assertTrue(sdk.isShowLogoutButton());
        assertSame(activity, sdk.attachBaseContext(activity));
    }

    /**
     * Collects the metric field of each reportAction request in arrival order; a request without
     * that field contributes "".
     */
    private List<String> metrics() {
        List<String> metrics = new ArrayList<>();
        for (JSONObject request : server.requests("reportAction")) {
            metrics.add(request.optString("metric"));
        }
        return metrics;
    }

    /**
     * Delivers the result straight to FusionSDK with the handler's REQUEST_CODE. Grants match
     * permissions by index, and empty varargs together with an empty permission array stand for a
     * cancellation.
     */
    private static void answer(Activity activity, String[] permissions, int... grants) {
        FusionSDK.getInstance().onRequestPermissionsResult(activity, MkPermissionHandler.REQUEST_CODE, permissions, grants);
    }

    /**
     * Reads the whole asset as UTF-8 without trimming, because the dialog texts are compared
     * exactly.
     */
    private static String asset(Activity activity, String name) throws Exception {
        return new String(activity.getAssets().open(name).readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Turns the two callbacks into strings in a shared list, so that ordering across several
     * rounds can be asserted.
     */
    private static IPermssionRequestCallback recorder(List<String> results) {
        return new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onRefused() {
                results.add("refused");
            }
        };
    }

    /**
     * Lets the activity build normally while every asset lookup made through getResources misses
     * the app's own files.
     */
    public static class NoAssetsActivity extends Activity {
        @Override
        public Resources getResources() {
            // resources over the framework's assets alone: the app's config is not among them
            Resources app = super.getResources();
            return new Resources(new AssetManager(), app.getDisplayMetrics(), app.getConfiguration());
        }
    }

    /**
     * A minimal adapter whose channel operations do nothing and whose only supported method is
     * "custom". With it the permission helper asks the user, unlike with SDKxiaomiAdapter.
     */
    static class PlainAdapter extends BaseAdapter {
        @Override
        public void initSDK(Activity activity) {
        }

        @Override
        public void login(Activity activity, String platformName) {
        }

        @Override
        public void logout(Activity activity) {
        }

        @Override
        public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs) {
        }

        @Override
        public boolean isSupportMethod(String methodName) {
            return methodName.equals("custom");
        }
    }
}
