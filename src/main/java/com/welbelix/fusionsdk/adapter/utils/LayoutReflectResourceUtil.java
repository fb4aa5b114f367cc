package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * @desc 按名字反射加载布局
 */
public class LayoutReflectResourceUtil {

    private final Resources resources;
    private final String packageName;

    private LayoutReflectResourceUtil(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    /**
     * A new, lightweight instance per call, so no Resources (and no activity behind them) is kept
     * in a static field.
     *
     * @param resources   资源
     * @param packageName 资源所在包名
     */
    public static LayoutReflectResourceUtil getInstance(Resources resources, String packageName) {
        return new LayoutReflectResourceUtil(resources, packageName);
    }

    /**
     * 根据布局名加载布局
     *
     * @param context    用于创建LayoutInflater的上下文
     * @param layoutName 布局文件名
     * @return 布局根view；找不到布局或加载失败时返回null（只打日志）
     */
    public View getResApkLayoutView(Context context, String layoutName) {
        int layoutId = resources.getIdentifier(layoutName, "layout", packageName);
        if (layoutId == 0) {
            MkLog.e("layout not found: " + packageName + ":layout/" + layoutName);
            return null;
        }
        // The XML comes from these Resources; attribute references inside it resolve through the
        // context, which is the same package for the host app.
        XmlResourceParser parser = resources.getLayout(layoutId);
        try {
            return LayoutInflater.from(context).inflate(parser, null);
        } catch (Exception e) {
            MkLog.e("inflate layout failed: " + layoutName, e);
            return null;
        } finally {
            parser.close();
        }
    }
}
