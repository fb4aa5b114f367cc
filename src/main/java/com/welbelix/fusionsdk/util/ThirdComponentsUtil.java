/*
 * Runs per-SDK setup for third-party components. It reads a JSON asset that maps an SDK name to
 * component class names, then calls each class's static init4Application or init with the context
 * through MkUtil.reflectInvoke. The asset is read again on every call. A missing or malformed file
 * yields an empty object, so nothing runs.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;

import com.welbelix.fusionsdk.adapter.utils.PolicyUserAgreementUtil;
import com.welbelix.fusionsdk.constant.MkConstant;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方组件: assets 下 mk_thirdcomponent_config 为 {"SDK名称": ["组件类名", ...]},
 * 每个组件类提供静态方法 init4Application(Context) 和 init(Context)
 */
public class ThirdComponentsUtil {
    private static ThirdComponentsUtil instance;

    public static ThirdComponentsUtil getInstance() {
        if (instance == null) {
            instance = new ThirdComponentsUtil();
        }
        return instance;
    }

    /**
     * Application 创建时调用
     */
    public void init4Application(Context context, String sdkName) {
        invokeComponents(context, sdkName, "init4Application");
    }

    /**
     * 聚合SDK初始化时调用
     */
    public void init(Context context, String sdkName) {
        invokeComponents(context, sdkName, "init");
    }

    private void invokeComponents(Context context, String sdkName, String methodName) {
        // String.valueOf turns a null name into the key "null"; optJSONArray gives null for a
        // missing key or for a value that is not an array.
        JSONArray components = readComponents(context).optJSONArray(String.valueOf(sdkName));
        if (components == null) {
            return;
        }
        for (int i = 0; i < components.length(); i++) {
            // reflectInvoke logs its own failures and does not throw, so one broken component does
            // not stop the ones after it.
            MkUtil.reflectInvoke(components.optString(i), methodName, new Object[]{context});
        }
    }

    private JSONObject readComponents(Context context) {
        try {
            return new JSONObject(PolicyUserAgreementUtil.getTextContent(context, MkConstant.MK_COMPONENTS_FILENAME));
        } catch (Exception e) {
            MkLog.d("没有第三方组件配置 " + e.getMessage());
            return new JSONObject();
        }
    }
}
