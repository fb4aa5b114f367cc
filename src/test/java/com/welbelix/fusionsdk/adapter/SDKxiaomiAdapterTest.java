/*
 * Tests the Xiaomi channel adapter with the shipped config. setUp stores a fixed Mi uid in the
 * "mi_stub_account" preferences, sets login code 0 and runs initAgreed, so each test starts
 * initialised after the agreement dialog. MiCommplatform's login code, paid flag and exit code
 * choose each outcome. The tests then read back listener strings, requested permissions, the tip
 * dialog and the last MiBuyInfo.
 */
package com.welbelix.fusionsdk.adapter;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import java.util.Arrays;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SDKxiaomiAdapterTest {
    /**
     * Expected back as the channel uid and, as a string, in the channel_uid field of the pay user
     * info.
     */
    private static final long MI_UID = 424242L;

    private FusionServerStub server;
    private GameActivity activity;
    private RecordingListener listener;

    @Before
    public void setUp() {
        server = startServer();
        MiCommplatform.getInstance().setLoginCode(0);
        activity = gameActivity();
        // the stand-in keeps its signed-in account here
        activity.getSharedPreferences("mi_stub_account", 0).edit().putLong("uid", MI_UID).commit();
        listener = new RecordingListener();
        initAgreed(activity, listener);
        assertTrue(listener.has("initSuccess"));
    }

    @After
    public void tearDown() {
        MiCommplatform.getInstance().setLoginCode(0);
        MiCommplatform.getInstance().setPaid(false);
        BiTrackingUtil.getInstance().close();
        server.stop();
    }

    /**
     * Clears events first, so that has("login"), which matches both loginSuccess and loginFailed,
     * sees only this attempt; returns that event.
     */
    private String loginWithCode(int code) {
        MiCommplatform.getInstance().setLoginCode(code);
        listener.events.clear();
        FusionSDK.getInstance().login(activity);
        waitUntil("login result", () -> listener.has("login"));
        return listener.last();
    }

    /**
     * Same pattern as loginWithCode; the "pay" prefix covers both paySuccess and payFailed.
     */
    private String pay(double money, int count) {
        FsPayParams params = new FsPayParams();
        params.setPayMoney(money);
        params.setGoodsId("gem");
        params.setGoodsCount(count);
        listener.events.clear();
        FusionSDK.getInstance().pay(activity, params);
        waitUntil("pay result", () -> listener.has("pay"));
        return listener.last();
    }

    @Test
    public void loginCodesMapToResults() {
        // No permission is requested before login; a successful login requests
        // WRITE_EXTERNAL_STORAGE.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(loginWithCode(0).startsWith("loginSuccess:"));
        assertEquals(String.valueOf(MI_UID), FusionSDK.getInstance().getChannelUserInfo().getChannelUid());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Code -12 maps to 32001, while -102 and -1 both map to 32002 with the same message.
        assertEquals("loginFailed:32001,取消登录", loginWithCode(-12));
        assertEquals("loginFailed:32002,登录失败", loginWithCode(-102));
        assertEquals("loginFailed:32002,登录失败", loginWithCode(-1));

        // Code -18006 is expected to give no callback at all, so only waiting a fixed 500 ms can
        // show it.
        MiCommplatform.getInstance().setLoginCode(-18006);
        listener.events.clear();
        FusionSDK.getInstance().login(activity);
        settle(500);
        assertTrue(listener.events.toString(), listener.events.isEmpty());
    }

    @Test
    public void logoutShowsNotSupportedTip() {
        loginWithCode(0);
        listener.events.clear();
        FusionSDK.getInstance().logout(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) find(dialog, "tip_dialog_content_tv")).getText().toString().contains("注销"));
        assertEquals(View.GONE, find(dialog, "tip_dialog_title_rl").getVisibility());
        assertEquals(View.GONE, find(dialog, "tip_dialog_content_cancel_btn").getVisibility());
        assertEquals("确定", ((TextView) find(dialog, "tip_dialog_content_confirm_btn")).getText().toString());
        click(dialog, "tip_dialog_content_confirm_btn");
        assertFalse(dialog.isShowing());
        assertFalse(listener.has("logout"));
    }

    @Test
    public void payChecksAmountAndSendsOrderToMi() throws Exception {
        loginWithCode(0);
        FusionSDK.getInstance().submitGameData(activity, "enterServer",
                "{\"roleId\":\"r7\",\"roleName\":\"Ayla\",\"roleLevel\":\"12\",\"serverId\":3,\"serverName\":\"S3\",\"dataType\":3}");
        MiCommplatform.getInstance().setPaid(false);
        MiBuyInfo before = MiCommplatform.getInstance().getLastBuyInfo();
        // 0.99 fails without creating a MiBuyInfo, which the identity check against the earlier
        // object proves.
        assertTrue(pay(0.99, 1).startsWith("payFailed:34002,"));
        assertSame(before, MiCommplatform.getInstance().getLastBuyInfo());

        assertTrue(pay(19.99, 2).startsWith("payFailed:34002,"));
        MiBuyInfo buy = MiCommplatform.getInstance().getLastBuyInfo();
        // 19.99 for 2 items is expected as amount 19 and count 2, with the fraction dropped. The
        // cp order id is the saved bill number: FS, then 14 digits, then 0002.
        assertEquals(19, buy.getAmount());
        assertEquals(2, buy.getCount());
        assertEquals(UsLocalSaveHelper.getInstance().getUsOrderInfo().getUsBillNo(), buy.getCpOrderId());
        assertTrue(buy.getCpOrderId(), buy.getCpOrderId().matches("FS\\d{14}0002"));
        // cpUserInfo is the Base64 of UTF-8 JSON carrying the channel uid, role id r7 and the
        // numeric server id 3 from the submitted role data.
        JSONObject user = new JSONObject(new String(Base64.getDecoder().decode(buy.getCpUserInfo()), "UTF-8"));
        assertEquals(String.valueOf(MI_UID), user.getString("channel_uid"));
        assertEquals("r7", user.getString("role_id"));
        assertEquals(3, user.getInt("server_id"));
    }

    @Test
    public void exitWithCodeZeroKeepsGameRunning() {
        // Exit code 0 must neither finish the activity nor send the exit callback within 300 ms.
        MiCommplatform.getInstance().setExitCode(0);
        FusionSDK.getInstance().exit(activity);
        settle(300);
        assertFalse(activity.isFinishing());
        assertFalse(listener.has("exit"));
    }
}
