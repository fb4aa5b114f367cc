package com.welbelix.fusionsdk;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    public void newUserAgreesAndInitSucceeds() {
        GameActivity activity = gameActivity();
        RecordingListener listener = new RecordingListener();
        FusionSDK.getInstance().init(activity, new com.welbelix.fusionsdk.entity.FsInitParams(), listener);
        waitUntil("agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) find(dialog, "tip_dialog_content_policy_agreement_tv")).getText().toString().startsWith("隐私政策"));
        assertTrue(((TextView) find(dialog, "tip_dialog_content_user_agreement_tv")).getText().toString().startsWith("用户协议"));
        click(dialog, "tip_dialog_content_confirm_policy_btn");
        waitUntil("init success", () -> listener.has("initSuccess"));
        assertTrue(SharePreferencesUtils.getIsAgreePolicyTag(activity));
        assertTrue(SharePreferencesUtils.getIsAgreeUserTag(activity));
        assertTrue(UsLocalSaveHelper.getInstance().isBuglyInitSuccess());
        System.out.println("requests " + server.requests("reportAction"));
    }
}
