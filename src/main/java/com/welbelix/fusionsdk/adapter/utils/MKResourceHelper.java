/*
 * Looks up resource IDs by name and type in the calling app's own package through
 * Resources.getIdentifier. Wrappers cover layouts, view IDs, colors and drawables. The
 * Activity-based wrappers return -1 or null when the activity is null or finishing, before
 * touching its resources.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * @desc Resource helper
 */
public class MKResourceHelper {

    /**
     * The type names that getIdentifier expects in its defType argument.
     */
    public static class ResourceType {
        public static String LAYOUT = "layout";

        public static String ID = "id";

        public static String DRAWABLE = "drawable";

        public static String STYLE = "style";

        public static String ANIM = "anim";
    }

    /**
     * 根据名字获取Layout资源文件
     *
     * @param act        上下文
     * @param resourceId 文件名
     * @return 根据文件名找到的Layout
     */
    public static int getResourcesByIdentifier4Layout(Activity act, String resourceId) {
        return getResourcesByIdentifier(act, ResourceType.LAYOUT, resourceId);
    }

    /**
     * 根据名字获取view资源文件
     *
     * @param act        上下文
     * @param resourceId 文件名
     * @return 根据文件名找到的view
     */
    public static int getResourcesByIdentifier4View(Activity act, String resourceId) {
        return getResourcesByIdentifier(act, ResourceType.ID, resourceId);
    }

    /**
     * 根据名字获取各种资源文件
     *
     * @param context      上下文
     * @param resourceType 资源类型
     * @param resourceId   文件名
     * @return 根据文件名找到的 资源文件
     */
    public static int getResourcesByIdentifier(Context context, String resourceType, String resourceId) {
        // An empty name or type, or a null context, gives -1 without any lookup. A name that is
        // not found gives 0 from getIdentifier, so callers must treat both -1 and 0 as missing.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceType))//判断是否为空
            return -1;
        if (context == null)//判断是否为空
            return -1;
        int result = -1;
        try {
            String packName = context.getPackageName();//获取包名

            Resources resource = context.getResources();//获取资源

            if (resource != null) {
                result = resource.getIdentifier(resourceId, resourceType, packName);//根据参数获取相应资源
            }
        } catch (Exception exception) {
            // Any exception during the lookup is printed, and the initial -1 is returned.
            exception.printStackTrace();
        }
        return result;
    }

    public static int getResApkColorId(Activity mActivity, String colorId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return -1;
        }
        Resources res = mActivity.getResources();
        return res.getIdentifier(colorId, "color", mActivity.getPackageName());
    }

    public static int getResApkColor(Activity mActivity, String colorId) {
        if (mActivity == null || mActivity.isFinishing()) {
            return -1;
        }
        // A color name that is not found resolves to ID 0, and getColor then throws
        // Resources.NotFoundException to the caller.
        return mActivity.getResources().getColor(getResApkColorId(mActivity, colorId));
    }

    public static int getDrawableId(Activity mActivity, String id) {
        if (mActivity == null || mActivity.isFinishing()) {
            return -1;
        }
        Resources res = mActivity.getResources();
        return res.getIdentifier(id, "drawable", mActivity.getPackageName());
    }

    public static Drawable getResApkDrawable(Activity mActivity, String id) {
        if (mActivity == null || mActivity.isFinishing()) {
            return null;
        }
        int drawableId = getDrawableId(mActivity, id);
        // As with colors, an unknown drawable name resolves to 0, and getDrawable then throws
        // Resources.NotFoundException.
        return mActivity.getResources().getDrawable(drawableId);
    }

}
