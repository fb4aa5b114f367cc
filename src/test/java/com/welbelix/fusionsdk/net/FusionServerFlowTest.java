/*
 * Checks the requests FusionSDK sends to the FusionServerStub on the shipped Xiaomi channel, with
 * each test starting after initAgreed. Login creates a fusion user for the channel account, and
 * pay creates an order from the saved role and hands its bill number to MiCommplatform.
 * submitGameData reports the role, and a stopped server turns login into a network failure.
 */
package com.welbelix.fusionsdk.net;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;

import android.app.ProgressDialog;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FusionServerFlowTest {
    /**
     * Role data with dataType 3, shared by the pay test, which needs role fields on the order, and
     * by the report test.
     */
    private static final String ROLE = "{\"roleId\":\"r7\",\"roleName\":\"Ayla\",\"roleLevel\":\"12\","
            + "\"serverId\":3,\"serverName\":\"S3\",\"dataType\":3}";

    private FusionServerStub server;
    private GameActivity activity;
    private RecordingListener listener;

    @Before
    public void setUp() {
        server = startServer();
        MiCommplatform.getInstance().setLoginCode(0);
        activity = gameActivity();
        listener = new RecordingListener();
        initAgreed(activity, listener);
        assertTrue(listener.has("initSuccess"));
    }

    @After
    public void tearDown() {
        MiCommplatform.getInstance().setPaid(false);
        BiTrackingUtil.getInstance().close();
        server.stop();
    }

    private void login() {
        FusionSDK.getInstance().login(activity);
        // Waits for either outcome, so a failure shows up in the assertions instead of as a
        // timeout.
        waitUntil("login result", () -> listener.has("loginSuccess") || listener.has("loginFailed"));
    }

    @Test
    public void loginMakesFusionUserForChannelAccount() throws Exception {
        login();
        assertTrue(listener.last(), listener.last().startsWith("loginSuccess:100001,"));
        List<JSONObject> logins = server.requests("login");
        // There is exactly one login request, and its account JSON string is parsed again to read
        // accountID.
        assertEquals(1, logins.size());
        JSONObject account = new JSONObject(logins.get(0).getString("account"));
        // The Mi uid as the channel stores it in preferences; getLong returns 0 if nothing was
        // stored.
        String miUid = String.valueOf(activity.getSharedPreferences("mi_stub_account", 0).getLong("uid", 0));
        assertEquals(miUid, account.getString("accountID"));
        assertEquals(miUid, UsLocalSaveHelper.getInstance().getSdkAdapterUid());
        assertEquals(miUid, FusionSDK.getInstance().getChannelUserInfo().getChannelUid());
    }

    @Test
    public void payCreatesOrderWithRoleAndHandsBillNoToChannel() throws Exception {
        login();
        FusionSDK.getInstance().submitGameData(activity, "enterServer", ROLE);
        // Set paid before paying, so that the flow runs through to paySuccess.
        MiCommplatform.getInstance().setPaid(true);
        FsPayParams params = new FsPayParams();
        params.setPayMoney(6.00);
        params.setGoodsId("gem");
        params.setGoodsName("gem");
        FusionSDK.getInstance().pay(activity, params);
        waitUntil("pay result", () -> listener.has("paySuccess") || listener.has("payFailed"));
        assertEquals("paySuccess", listener.last());

        JSONObject order = server.requests("createAndroidOrder").get(0);
        // The order request carries 600 for 6.00, the amount times 100, plus the role fields from
        // ROLE. The saved order keeps 6.0 and a bill number of FS, 14 digits and 0001.
        assertEquals(600, order.getInt("payMoney"));
        assertEquals("gem", order.getString("goodsId"));
        assertEquals("r7", order.getString("roleId"));
        assertEquals("Ayla", order.getString("roleName"));
        assertEquals(3, order.getInt("serverId"));
        FsOrderInfo saved = UsLocalSaveHelper.getInstance().getUsOrderInfo();
        assertTrue(saved.getUsBillNo(), saved.getUsBillNo().matches("FS\\d{14}0001"));
        assertEquals(6.0, saved.getPayMoney(), 0);
        MiBuyInfo buy = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals(saved.getUsBillNo(), buy.getCpOrderId());
        // The channel receives the same bill number as cp order id, and the amount in whole units,
        // 6.
        assertEquals(6, buy.getAmount());
    }

    @Test
    public void submitGameDataReportsRole() throws Exception {
        // No login comes first here; reportRole is sent asynchronously, hence the wait.
        FusionSDK.getInstance().submitGameData(activity, "enterServer", ROLE);
        waitUntil("reportRole", () -> !server.requests("reportRole").isEmpty());
        JSONObject role = server.requests("reportRole").get(0);
        assertEquals("enterServer", role.getString("metric"));
        assertEquals("r7", role.getString("roleId"));
        assertEquals("Ayla", role.getString("roleName"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals(3, role.getInt("serverId"));
        assertEquals("S3", role.getString("serverName"));
        assertEquals(3, role.getInt("dataType"));
    }

    @Test
    public void loginWithServerDownFailsWithNetworkError() {
        // Stopping the server first makes login fail with code 10001. The progress dialog shown
        // for the request must be dismissed afterwards.
        server.stop();
        login();
        assertTrue(listener.last(), listener.last().startsWith("loginFailed:10001,"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
