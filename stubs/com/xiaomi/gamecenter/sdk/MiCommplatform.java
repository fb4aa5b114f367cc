// Stand-in for the Xiaomi game SDK, which can't be had here: a local sign-in and billing
// service. Callbacks run synchronously on the calling thread; test hooks set the answers.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.SecureRandom;
import java.util.UUID;

public class MiCommplatform {
    private static final String PREFS = "mi_stub_account";
    private static final String KEY_UID = "uid";
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private Integer loginCode;      // null: sign in normally
    private boolean paid;
    private int exitCode;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (loginCode != null && loginCode != 0) {
            listener.finishLoginProcess(loginCode, null);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long uid = prefs.getLong(KEY_UID, 0L);
        if (uid <= 0) {
            uid = new SecureRandom().nextLong() & Long.MAX_VALUE;
            if (uid == 0) {
                uid = 1;
            }
            prefs.edit().putLong(KEY_UID, uid).commit();
        }
        MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString(), "mi" + uid);
        listener.finishLoginProcess(0, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(paid ? 0 : -18003);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    // ---- test hooks ----

    /** Makes miLogin answer this code with a null account (0 restores normal sign-in). */
    public void setLoginCode(int code) { loginCode = code; }

    /** true: miUniPay answers 0; false (default): -18003. */
    public void setPaid(boolean paid) { this.paid = paid; }

    /** Code miAppExit answers; default 0. */
    public void setExitCode(int code) { exitCode = code; }

    public MiBuyInfo getLastBuyInfo() { return lastBuyInfo; }
}
