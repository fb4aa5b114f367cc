/*
 * Loads a JSON config, read as text through PolicyUserAgreementUtil, into a lazily created
 * singleton that keeps its sdkName string and params object. setFusionConfig must run first, or
 * both getters return null.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.adapter.utils.PolicyUserAgreementUtil;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

/**
 * 读取 assets 下的 mk_fusionsdk_config 配置: {"sdkName": "...", "params": {...}}
 */
public class FusionConfigParamsHelper {
    private static final String CONFIG_FILENAME = "mk_fusionsdk_config";
    private static FusionConfigParamsHelper instance;

    private String sdkName;
    private JSONObject params;

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * @return 配置文件缺失或无法解析时返回 false, 并清空已有配置
     */
    public boolean setFusionConfig(Context context) {
        try {
            JSONObject config = new JSONObject(PolicyUserAgreementUtil.getTextContent(context, CONFIG_FILENAME));
            // params is read before sdkName, and the file must contain both keys; if either is
            // missing, the catch resets both fields instead of keeping a half-loaded config.
            params = config.getJSONObject("params");
            sdkName = config.getString("sdkName");
            return true;
        } catch (Exception e) {
            MkLog.e("读取聚合SDK配置失败: " + e.getMessage(), e);
            sdkName = null;
            params = null;
            return false;
        }
    }

    /**
     * 配置中没有该参数时返回 null
     */
    public String getSDKParam(String paramName) {
        if (params == null || !params.has(paramName)) {
            return null;
        }
        // has() was already checked, so optString returns the stored value as text, for example a
        // numeric 5 comes back as "5".
        return params.optString(paramName);
    }

    public String getSDKName() {
        return sdkName;
    }
}
