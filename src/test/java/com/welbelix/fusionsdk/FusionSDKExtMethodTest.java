/*
 * Tests FusionSDK.callExtMethod against a stub server, with the popup switch off and both consent
 * tags already stored so that init needs no dialog. setUp waits for initSuccess and then installs
 * a RecordingAdapter, so each call forwarded to the channel adapter is logged as a name plus its
 * arguments. The page methods must show a web dialog with only a confirm button. scanQrCode must
 * either open the capture screen directly or first explain itself and request permissions through
 * the request-permissions intent. A scanned code must then go to the server's qrLogin endpoint,
 * and the server's answer must be shown as a toast.
 */
package com.welbelix.fusionsdk;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.welbelix.fusionsdk.adapter.SDKxiaomiAdapter;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.zaldanor.hulai.example.GameActivity;
import com.zxing.zxinglibrary.android.CaptureActivity;

import fusionserver.FusionServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FusionSDKExtMethodTest {
    /**
     * Logs each forwarded call as the method name followed by Arrays.toString of its arguments,
     * for example "privacy[p1]", or "scanQrCode[]" when there are no arguments. It does not call
     * the superclass, so the channel's own handling never runs.
     */
    private static class RecordingAdapter extends SDKxiaomiAdapter {
        final List<String> calls = new ArrayList<>();

        @Override
        public void callExtMethod(Activity activity, String methodName, Object... paramObjects) {
            calls.add(methodName + Arrays.toString(paramObjects));
        }
    }

    /**
     * The permissions the scan flow requests, in this order. answer() reports its grant results by
     * the same index.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private FusionServerStub server;
    private GameActivity activity;
    private RecordingAdapter adapter;

    @Before
    public void setUp() {
        server = startServer();
        server.setPopupSwitch("0");
        SharePreferencesUtils.setIsAgreePolicyTag(RuntimeEnvironment.getApplication(), true);
        SharePreferencesUtils.setIsAgreeUserTag(RuntimeEnvironment.getApplication(), true);
        activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        // The adapter is replaced only after initSuccess, so only calls made by the tests
        // themselves reach the recorder.
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        waitUntil("init success", () -> listener.has("initSuccess"));
        adapter = new RecordingAdapter();
        FusionSDK.getInstance()._adapter = adapter;
    }

    @After
    public void tearDown() {
        // Each test gets its own stub server, which is stopped here.
        server.stop();
    }

    private ShadowActivity game() {
        return shadowOf(activity);
    }

    private void scan() {
        FusionSDK.getInstance().callExtMethod(activity, "scanQrCode");
    }

    private void assertScannerOpened() {
        // Removes the next activity started for result and checks that it is the capture screen
        // with request code 111. A later call therefore sees only later starts.
        ShadowActivity.IntentForResult started = game().getNextStartedActivityForResult();
        assertNotNull("scanner not opened", started);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
    }

    @Test
    public void pageMethodsShowConfirmOnlyWebPages() {
        String gameId = FusionConfigParamsHelper.getInstance().getSDKParam("gameId");
        // Each row pairs an ext-method name with the URL the dialog's WebView must load. privacy
        // and register append the configured gameId; trdlist uses its constant unchanged.
        String[][] pages = {
                {"privacy", MkConstant.FUSION_SDK_PRI + gameId},
                {"register", MkConstant.FUSION_SDK_REG + gameId},
                {"trdlist", MkConstant.FUSION_SDK_TRD}};
        for (String[] page : pages) {
            FusionSDK.getInstance().callExtMethod(activity, page[0], "p1");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(page[0], dialog.isShowing());
            assertEquals(page[1], shadowOf((WebView) find(dialog, "tip_dialog_content_web")).getLastLoadedUrl());
            // The cancel row is hidden, so confirm is the only way out, and clicking it dismisses
            // the dialog.
            assertEquals(View.GONE, find(dialog, "tip_dialog_content_cancel_ly").getVisibility());
            click(dialog, "tip_dialog_content_confirm_ly");
            assertFalse(dialog.isShowing());
        }
        // Besides showing its page, each call was also forwarded to the adapter with its argument,
        // in call order.
        assertEquals(Arrays.asList("privacy[p1]", "register[p1]", "trdlist[p1]"), adapter.calls);
    }

    @Test
    public void scanQrCodeWithCameraOpensScanner() {
        // Only CAMERA is granted here, and that alone is enough to open the scanner without any
        // explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan();
        assertScannerOpened();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("scanQrCode[]"), adapter.calls);
    }

    @Test
    public void scanQrCodeWithoutCameraAsksFirst() {
        scan();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, "tip_dialog_content_cancel_btn");
        assertFalse(dialog.isShowing());
        // Cancelling the explanation neither requests permissions nor opens the scanner.
        assertNull(game().getLastRequestedPermission());
        assertNull(game().getNextStartedActivityForResult());

        // Both granted opens the scanner; camera granted but storage denied opens nothing.
        answerPermissions(answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertScannerOpened();

        answerPermissions(answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertNull(game().getNextStartedActivityForResult());

        // An interrupted request comes back empty, which Android documents as a cancellation.
        answerPermissions(null);
        assertNull(game().getNextStartedActivityForResult());
    }

    /**
     * Builds the result intent a permission request returns: the names in SCAN_PERMISSIONS order,
     * with grant results matched to them by index.
     */
    private static Intent answer(int... results) {
        return new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", SCAN_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
    }

    /** Confirms a new explanation dialog and answers its permission request the way Android delivers it. */
    private void answerPermissions(Intent answer) {
        // Each answer starts a fresh scan and confirms a new explanation dialog. The request is
        // seen twice: as the recorded PermissionsRequest and as the REQUEST_PERMISSIONS intent
        // started for result.
        scan();
        click(ShadowDialog.getLatestDialog(), "tip_dialog_content_confirm_btn");
        assertArrayEquals(SCAN_PERMISSIONS, game().getLastRequestedPermission().requestedPermissions);
        ShadowActivity.IntentForResult request = game().getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        // A null answer is delivered as RESULT_CANCELED with no data. This is the empty,
        // interrupted case described in the test.
        game().receiveResult(request.intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /**
     * Runs a real CaptureActivity with the intent the game started. It finishes during setup, its
     * result code and intent are handed back to the game, and the code is returned.
     */
    private int scanAndDeliver() {
        scan();
        ShadowActivity.IntentForResult started = game().getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        assertTrue(capture.isFinishing());
        int resultCode = shadowOf(capture).getResultCode();
        game().receiveResult(started.intent, resultCode, shadowOf(capture).getResultIntent());
        return resultCode;
    }

    @Test
    public void scannedContentGoesToServerAndItsAnswerIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The capture screen reads its content from zxing_camera.txt in the files directory. With
        // "login-token-42\n" it reports RESULT_SCANNED, and the server receives qrContent without
        // the trailing newline.
        File file = new File(activity.getFilesDir(), "zxing_camera.txt");
        Files.write(file.toPath(), "login-token-42\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(CaptureActivity.RESULT_SCANNED, scanAndDeliver());
        // Any toast appearing signals that the server's answer has arrived.
        waitUntil("qrLogin answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("login-token-42", server.requests("qrLogin").get(0).getString("qrContent"));
        assertEquals("扫码登录成功: login-token-42", ShadowToast.getTextOfLatestToast());

        assertTrue(file.delete());
        // Without the file the capture returns RESULT_CANCELED. After 300 ms the server still
        // holds exactly one qrLogin request, so a cancelled scan sends nothing.
        assertEquals(Activity.RESULT_CANCELED, scanAndDeliver());
        settle(300);
        assertEquals(1, server.requests("qrLogin").size());
    }
}
