package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * @desc 自定义资源管理：按名字获取本应用包内的布局和图片
 */
public class CustomResourceMgmt {

    private final Context context;

    private CustomResourceMgmt(Context context) {
        this.context = context;
    }

    /**
     * A new instance per call: it wraps the given context (usually the calling activity, whose
     * theme the inflated views use) and is not cached, so no activity leaks through a static.
     */
    public static CustomResourceMgmt getInstance(Context context) {
        return new CustomResourceMgmt(context);
    }

    /**
     * 根据布局名加载布局
     *
     * @param name 布局文件名
     * @return 布局根view，找不到时返回null
     */
    public View getLayout(String name) {
        int layoutId = getIdentifier(name, "layout");
        if (layoutId == 0) {
            MkLog.e("CustomResourceMgmt layout not found: " + name);
            return null;
        }
        try {
            return LayoutInflater.from(context).inflate(layoutId, null);
        } catch (Exception e) {
            MkLog.e("CustomResourceMgmt inflate failed: " + name, e);
            return null;
        }
    }

    /**
     * 根据名字获取drawable
     *
     * @param name        图片名
     * @param isNinePatch 是否点九图；Resources 会自动识别 .9.png，所以这里只用于日志
     * @return drawable，找不到时返回null
     */
    public Drawable getDrawable(String name, boolean isNinePatch) {
        int drawableId = getIdentifier(name, "drawable");
        if (drawableId == 0) {
            MkLog.e("CustomResourceMgmt drawable not found: " + name + (isNinePatch ? " (nine-patch)" : ""));
            return null;
        }
        try {
            return context.getResources().getDrawable(drawableId, context.getTheme());
        } catch (Exception e) {
            MkLog.e("CustomResourceMgmt load drawable failed: " + name, e);
            return null;
        }
    }

    /**
     * 0 when nothing matches.
     */
    private int getIdentifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
