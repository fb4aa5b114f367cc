/*
 * Sets an ImageView's image from a drawable; passing null clears the image.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * @desc 资源相关的小工具
 */
public class ResourceUtils {

    /**
     * 设置ImageView的图片
     */
    public static void setImageViewSrc(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
