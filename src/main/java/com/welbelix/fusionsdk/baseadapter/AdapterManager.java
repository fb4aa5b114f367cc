/*
 * Turns the configured SDK name into an adapter class name and creates it by reflection through
 * its public no-argument constructor. For the name "Demo" it loads
 * com.welbelix.fusionsdk.adapter.SDKdemoAdapter.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Locale;

/**
 * 按配置中的 SDK 名称创建渠道适配器, 例如 xiaomi 对应 com.welbelix.fusionsdk.adapter.SDKxiaomiAdapter
 */
public class AdapterManager {

    /**
     * @return 找不到或无法创建适配器时返回 null
     */
    public static BaseAdapter initAdapter(Context context) {
        String sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
        if (sdkName == null) {
            MkLog.e("SDK名称为空, 无法创建适配器");
            return null;
        }
        // Lowercasing with Locale.US avoids locale-specific rules, such as the dotless i, that
        // would change the class name on some devices.
        String clsName = "com.welbelix.fusionsdk.adapter.SDK" + sdkName.toLowerCase(Locale.US) + "Adapter";
        try {
            // Class not found, no public no-argument constructor, and a class that is not a
            // BaseAdapter (a ClassCastException) all end in the catch and return null.
            return (BaseAdapter) Class.forName(clsName).newInstance();
        } catch (Exception e) {
            MkLog.e("创建" + clsName + "失败", e);
            return null;
        }
    }
}
