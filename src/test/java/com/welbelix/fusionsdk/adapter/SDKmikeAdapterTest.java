/*
 * Drives FusionSDK through the mike channel adapter under Robolectric, then checks what reaches
 * MkSDK, the RecordingListener and the FusionServerStub. setUp swaps the config singleton for a
 * NamedConfig that pins the SDK name to "mike", so AdapterManager builds that adapter even after
 * init reloads the config asset. Each test calls init, and login where needed, and then polls the
 * listener, because results arrive through the main looper. MkSDK's paid and exit-answer flags
 * live on a singleton, so both are reset before and after every test.
 */
package com.welbelix.fusionsdk.adapter;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.mk.sdk.MkSDK;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKmikeAdapterTest {
    private FusionServerStub server;
    /**
     * Kept only so tearDown can restore it; otherwise later test classes in the same run would
     * still get the mike adapter.
     */
    private FusionConfigParamsHelper shippedConfig;
    private NamedConfig config;
    private GameActivity activity;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Popup switch "0" lets init finish without the agreement dialog. The agreement tags below
        // are set so that reports such as mk_login are not held back waiting for consent.
        server.setPopupSwitch("0");
        shippedConfig = FusionConfigParamsHelper.getInstance();
        config = new NamedConfig("mike");
        setConfigInstance(config);
        // Loading now applies the name before anything reads the config; overrides a test adds
        // later take effect when init reloads the asset.
        config.setFusionConfig(RuntimeEnvironment.getApplication());
        SharePreferencesUtils.setIsAgreePolicyTag(RuntimeEnvironment.getApplication(), true);
        SharePreferencesUtils.setIsAgreeUserTag(RuntimeEnvironment.getApplication(), true);
        activity = gameActivity();
        MkSDK.getInstance().setPaid(false);
        MkSDK.getInstance().setExitAnswer(false);
    }

    @After
    public void tearDown() throws Exception {
        setConfigInstance(shippedConfig);
        BiTrackingUtil.getInstance().close();
        // The logout flag lives on the UsLocalSaveHelper singleton, so a test that logs out would
        // otherwise leave it set for the next test.
        UsLocalSaveHelper.getInstance().setLogoutState(false);
        MkSDK.getInstance().setPaid(false);
        MkSDK.getInstance().setExitAnswer(false);
        server.stop();
    }

    private void init() {
        FusionSDK.getInstance().init(activity, new FsInitParams(), listener);
        // Waits for either outcome, so a failed init shows up as a wrong event in the assertions
        // rather than a 15 s timeout.
        waitUntil("init result", () -> listener.has("initSuccess") || listener.has("initFailed"));
    }

    private void login() {
        FusionSDK.getInstance().login(activity);
        waitUntil("login result", () -> listener.has("loginSuccess") || listener.has("loginFailed"));
    }

    private boolean reported(String metric) {
        // optString gives "" for a request with no metric, so such a request never matches instead
        // of throwing.
        return server.requests("reportAction").stream().anyMatch(r -> metric.equals(r.optString("metric")));
    }

    @Test
    public void initSucceedsAndMkEventsAreTracked() {
        init();
        assertTrue(FusionSDK.getInstance()._adapter instanceof SDKmikeAdapter);
        assertEquals(List.of("initSuccess"), listener.events);
        login();
        waitUntil("mk_login event", () -> reported("mk_login"));
    }

    @Test
    public void badGameIdFailsInit() {
        // NamedConfig re-applies this override after init reloads the asset. The expected failure
        // is type 2 and code 31001, with the adapter's message.
        config.overrides.put("gameId", "0");
        init();
        assertEquals("initFailed:2,31001,gameId must be > 0", listener.last());
    }

    @Test
    public void loginSendsMkUserToServer() throws Exception {
        init();
        login();
        assertTrue(listener.last(), listener.last().startsWith("loginSuccess:100001,"));
        // The MK account id is read from the "mk_stub_account" preferences and must match the
        // account JSON in the login request and the adapter uid stored locally.
        String mkUserId = activity.getSharedPreferences("mk_stub_account", Context.MODE_PRIVATE).getString("userId", null);
        List<JSONObject> logins = server.requests("login");
        // The account field holds a JSON string, so it is parsed a second time.
        assertEquals(mkUserId, new JSONObject(logins.get(0).getString("account")).getString("userId"));
        assertEquals(mkUserId, UsLocalSaveHelper.getInstance().getSdkAdapterUid());
    }

    @Test
    public void logoutThenLoginAgain() {
        init();
        login();
        FusionSDK.getInstance().logout(activity);
        waitUntil("logout", () -> listener.has("logout"));
        assertTrue(UsLocalSaveHelper.getInstance().isLogoutState());
        // Cleared so that last() reflects only the second login, which must also reset the logout
        // state.
        listener.events.clear();
        login();
        assertTrue(listener.last(), listener.last().startsWith("loginSuccess:"));
        assertFalse(UsLocalSaveHelper.getInstance().isLogoutState());
    }

    @Test
    public void payPassesServerBillToMkAndReportsFailureThenSuccess() {
        init();
        login();
        // Role data with dataType 3 is submitted first, so the order below carries roleId r1 and
        // server 7.
        FusionSDK.getInstance().submitGameData(activity, "enterServer",
                "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"5\",\"serverId\":7,\"serverName\":\"S7\",\"dataType\":3}");
        FsPayParams params = new FsPayParams();
        params.setPayMoney(6.00);
        params.setGoodsId("g1");
        params.setGoodsName("60 gems");
        // Identity check: a new MKOrder object shows that the pay call reached MkSDK, even though
        // the payment itself then fails.
        MKOrder before = MkSDK.getInstance().getLastOrder();
        FusionSDK.getInstance().pay(activity, params);
        waitUntil("unpaid order", () -> MkSDK.getInstance().getLastOrder() != before);
        MKOrder order = MkSDK.getInstance().getLastOrder();
        String billNo = UsLocalSaveHelper.getInstance().getUsOrderInfo().getUsBillNo();
        assertTrue(billNo, billNo.startsWith("FS"));
        // payMoney 6.00 arrives as totalFee 600, which is the amount times 100. The server bill
        // number, starting "FS", becomes both the order id and the custom info, and serverId 7
        // becomes the string "7".
        assertEquals(600, order.getTotalFee());
        assertEquals(billNo, order.getOrderId());
        assertEquals(billNo, order.getCustomInfo());
        assertEquals("r1", order.getRoleId());
        assertEquals("7", order.getServerId());
        waitUntil("pay failed", () -> listener.has("payFailed"));
        assertEquals("payFailed:34002,购买失败", listener.last());

        // The same params are paid again once MkSDK reports paid; the saved order keeps the amount
        // as 6.0, not 600.
        MkSDK.getInstance().setPaid(true);
        FusionSDK.getInstance().pay(activity, params);
        waitUntil("pay success", () -> listener.has("paySuccess"));
        assertEquals(6.0, UsLocalSaveHelper.getInstance().getUsOrderInfo().getPayMoney(), 0.0);
    }

    @Test
    public void exitOnlyWhenMkConfirms() {
        init();
        FusionSDK.getInstance().exit(activity);
        // Uses settle, not waitUntil, because this shows that no exit callback comes within 200 ms
        // while MkSDK answers no.
        settle(200);
        assertFalse(listener.has("exit"));
        MkSDK.getInstance().setExitAnswer(true);
        FusionSDK.getInstance().exit(activity);
        waitUntil("exit", () -> listener.has("exit"));
    }

    @Test
    public void onlyEnterGameRoleDataIsSavedToMk() {
        init();
        FusionSDK.getInstance().submitGameData(activity, "enterServer",
                "{\"roleId\":\"r3\",\"roleName\":\"Bo\",\"roleLevel\":\"9\",\"serverId\":2,\"serverName\":\"S2\",\"dataType\":3}");
        MKRole role = MkSDK.getInstance().getSavedRole();
        assertEquals("r3", role.getRoleId());
        assertEquals("2", role.getServerId());
        assertEquals("9", role.getRoleLevel());
        assertTrue(role.getLoginTime(), role.getLoginTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        for (int type : new int[] {1, 2, 4}) {
            FusionSDK.getInstance().submitGameData(activity, "levelUp",
                    "{\"roleId\":\"r" + (10 + type) + "\",\"serverId\":2,\"dataType\":" + type + "}");
            assertEquals("r3", MkSDK.getInstance().getSavedRole().getRoleId());
        }
        waitUntil("every type reported to server", () -> server.requests("reportRole").size() == 4);
    }

    @Test
    public void floatViewShowsAndHides() {
        init();
        // Checked without waiting, so showing and hiding must reach MkSDK synchronously.
        FusionSDK.getInstance().showFloatView(activity, true);
        assertTrue(MkSDK.getInstance().isFloatViewShown());
        FusionSDK.getInstance().showFloatView(activity, false);
        assertFalse(MkSDK.getInstance().isFloatViewShown());
    }
}
