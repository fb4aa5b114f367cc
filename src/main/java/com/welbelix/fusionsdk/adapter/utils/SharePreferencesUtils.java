/*
 * Stores and reads two consent flags as booleans in the private preferences file "mk_game_sdk":
 * one for the privacy policy and one for the user agreement. Each getter returns false until the
 * matching setter has written a value. Each setter writes synchronously with commit(), so the
 * value is on disk when the call returns.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 需要保存用户信息和是否同意协议信息
 */
public class SharePreferencesUtils {
    /**
     * Reassigned on every call before it is used, so it only ever holds the handle from the last
     * call.
     */
    private static SharedPreferences sharedPreferences;

    //是否同意隐私协议
    public static Boolean getIsAgreePolicyTag(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agree_policy", false);
    }

    public static void setIsAgreePolicyTag(Context mContext, boolean isSure) {
        sharedPreferences = mContext.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agree_policy", isSure);
        editor.commit();
    }

    //是否同意用户协议
    public static Boolean getIsAgreeUserTag(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agree_user", false);
    }

    public static void setIsAgreeUserTag(Context mContext, boolean isSure) {
        sharedPreferences = mContext.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agree_user", isSure);
        editor.commit();
    }

}
