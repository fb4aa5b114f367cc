// Stand-in for the MkSDK sign-in and billing SDK, which can't be had here: a local account and
// billing service. Callbacks run synchronously on the calling thread; test hooks set the answers.
package com.mk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKRole;
import com.mk.sdk.models.biz.output.MKUser;

import java.security.SecureRandom;
import java.util.UUID;

public class MkSDK {
    private static final String PREFS = "mk_stub_account";
    private static final String KEY_USER_ID = "userId";
    private static final MkSDK INSTANCE = new MkSDK();

    public interface IMKSDKInitCallback {
        void initSuccess();

        void initFail(String s);
    }

    public interface IMKSDKEventCallback {
        void Success(String s);

        void Fail(String s);
    }

    public interface IMKSDKLogoutCallback {
        void logout();
    }

    public interface IMKSDKLoginCallback {
        void loginSuccess(MKUser user);

        void loginFail(String s);
    }

    public interface IMKSDKPayResultCallback {
        void onPaySuccess(MKOrderIdStatusModel model);

        void onPayFailed();
    }

    public interface IMKSDKExitCallback {
        void exit(boolean b);
    }

    private IMKSDKLogoutCallback logoutCallback;
    private IMKSDKEventCallback eventCallback;
    private IMKSDKLoginCallback loginCallback;
    private IMKSDKPayResultCallback payCallback;
    private boolean floatViewShown;
    private boolean paid;
    private boolean exitAnswer;
    private MKOrder lastOrder;
    private MKRole savedRole;

    public static MkSDK getInstance() {
        return INSTANCE;
    }

    public void mkInit(Activity activity, int gameId, int subGameId, String apiKey, String ryAppId,
                       String ryKey, String ryChannelID, IMKSDKInitCallback callback) {
        String problem = null;
        if (gameId <= 0) {
            problem = "gameId must be > 0";
        } else if (subGameId <= 0) {
            problem = "subGameId must be > 0";
        } else if (TextUtils.isEmpty(apiKey)) {
            problem = "apiKey is empty";
        }
        if (problem == null) {
            callback.initSuccess();
            event("mk_init", true);
        } else {
            callback.initFail(problem);
            event("mk_init", false);
        }
    }

    public void setSdkLogoutCallback(IMKSDKLogoutCallback callback) { logoutCallback = callback; }

    public void setSdkEventCallback(IMKSDKEventCallback callback) { eventCallback = callback; }

    public void setSdkLoginCallback(IMKSDKLoginCallback callback) { loginCallback = callback; }

    public void setIMKSDKPayResultCallback(IMKSDKPayResultCallback callback) { payCallback = callback; }

    public void mkLogin(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            long id = new SecureRandom().nextLong() & Long.MAX_VALUE;
            userId = String.valueOf(id == 0 ? 1 : id);
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        MKUser user = new MKUser(UUID.randomUUID().toString(), "mk" + userId, userId,
                UUID.randomUUID().toString());
        if (loginCallback != null) {
            loginCallback.loginSuccess(user);
        }
        event("mk_login", true);
    }

    public void mkLogout(Activity activity) {
        if (logoutCallback != null) {
            logoutCallback.logout();
        }
        event("mk_logout", true);
    }

    public void showGameFloatView(Activity activity) { floatViewShown = true; }

    public void hideGameFloatView(Activity activity) { floatViewShown = false; }

    public boolean isFloatViewShown() { return floatViewShown; }

    public void mkPay(Activity activity, MKOrder order) {
        lastOrder = order;
        if (payCallback != null) {
            if (paid) {
                payCallback.onPaySuccess(new MKOrderIdStatusModel(order.getTotalFee(), order.getProductName()));
            } else {
                payCallback.onPayFailed();
            }
        }
        event("mk_pay", paid);
    }

    public void mkExit(Activity activity, IMKSDKExitCallback callback) {
        callback.exit(exitAnswer);
    }

    public void mkSaveRole(Activity activity, MKRole role) {
        savedRole = role;
        event("mk_save_role", true);
    }

    /** Reports the event name through Success, or through Fail when the call failed. */
    private void event(String name, boolean ok) {
        if (eventCallback == null) {
            return;
        }
        if (ok) {
            eventCallback.Success(name);
        } else {
            eventCallback.Fail(name);
        }
    }

    // ---- test hooks ----

    /** true: mkPay answers onPaySuccess; false (default): onPayFailed. */
    public void setPaid(boolean paid) { this.paid = paid; }

    /** What mkExit answers; default false. */
    public void setExitAnswer(boolean answer) { exitAnswer = answer; }

    public MKOrder getLastOrder() { return lastOrder; }

    public MKRole getSavedRole() { return savedRole; }
}
