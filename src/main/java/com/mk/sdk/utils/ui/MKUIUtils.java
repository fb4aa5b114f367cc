/*
 * Static Android UI helpers. They show short toasts, look up resource ids by name and type, size
 * an activity window by orientation, set slide transitions, convert between px and dp, and render
 * a view into a PNG saved to the shared images collection. Name lookups resolve against the app's
 * own package, so a name that is not in the build comes back as 0 from getIdentifier.
 * getAndSaveCurrentImage chains the last helpers: it builds a user info view, renders it with
 * snapShotWithStatusBar and hands the bitmap to saveImageToGallery.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mk.sdk.ui.views.UserInfoScreenHotView;
import com.mk.sdk.utils.MkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class MKUIUtils {

    /**
     * 弹出提示框
     *
     * @param act
     * @param msg
     */
    public static void showToast(final Activity act, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 动态获取布局
     *
     * @param act
     * @param name
     * @return
     */
    public static int hgGetLayout(final Activity act, String name) {
        // Resolves the name in the activity's package; getIdentifier gives 0 when no layout has
        // that name.
        return act.getResources().getIdentifier(name, "layout", act.getPackageName());
    }

    /**
     * 控制窗口的大小
     *
     * @param context
     */
    public static void setWindowSize(Activity context) {
        //确定窗口的宽度和高度
        //首先获取window实例
        Window alertDialogWindow = context.getWindow();
        //通过当前的参数获取窗口的参数
        WindowManager.LayoutParams params = alertDialogWindow.getAttributes();
        //然后对参数赋值可以改变位置
        params.gravity = Gravity.CENTER;  //位置
        // In landscape the window takes three fifths of the width and two thirds of the height,
        // with integer division first, so 1920x1080 becomes 1920/5*3 = 1152 by 1080/3*2 = 720.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            params.height = context.getResources().getDisplayMetrics().heightPixels / 3 * 2;
        } else {
            params.width = context.getResources().getDisplayMetrics().widthPixels; //意思是width全部显示在屏幕上
            // In portrait the window uses the full width; heightPixels/3 is integer division
            // before the float multiply, so 1920 becomes 640 * 1.3 = 832.
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 3 * 1.3);  //参数是以像素为单位
        }
        //然后设置参数给window
        alertDialogWindow.setAttributes(params);
    }

    /**
     * 获取应用程序资源id (资源) 用户 动态加载本地资源，比如 R.layout.xxx
     * @param resType 资源类型
     * @param resName 资源名称
     * @return
     */
    public static int getResourcesByIdentifier(Context mContext, String resType, String resName) {
        // -1 marks a null or empty name or type; a name that resolves to nothing returns 0 from
        // getIdentifier, so callers checking validity must handle both values.
        if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(resType)) {
            return -1;
        }
        //获取应用程序Context
        Context applicationContext = mContext.getApplicationContext();
        try {
            //获取包名
            String packageName = applicationContext.getPackageName();
            //获取该程序应用的Resource
            Resources resources = applicationContext.getResources();
            if (resources != null) {
                //获取id
                return resources.getIdentifier(resName, resType, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * R文件资源名称
     */
    public static class ResourceType {
        /* 布局id */
        public static String LAYOUT = "layout";
        /* 控件id */
        public static String ID = "id";
        /* 动画id */
        public static String ANIM = "anim";
        /* 样式id */
        public static String STYLE = "style";
        /* 图片id */
        public static String DRAWABLE = "drawable";
    }

    /**
     * push,layout动画
     * @param activity
     */
    public static void pushViewAnim(Activity activity){
        // Both ids come from getResourcesByIdentifier; if an anim name is absent the id is 0,
        // which overridePendingTransition treats as no animation for that side.
        activity.overridePendingTransition(MKUIUtils.getResourcesByIdentifier(activity,
                MKUIUtils.ResourceType.ANIM, "mk_p_slide_right_in"),
                MKUIUtils.getResourcesByIdentifier(activity,
                        MKUIUtils.ResourceType.ANIM, "mk_p_slide_left_out"));
    }
    /**
     * pop,layout动画
     * @param activity
     */
    public static void backViewAnim(Activity activity){
        activity.overridePendingTransition(MKUIUtils.getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_p_slide_left_in"),
                MKUIUtils.getResourcesByIdentifier(activity, MKUIUtils.ResourceType.ANIM, "mk_p_slide_right_out"));
    }

    /**
     * px，dp转换（转换成dp值）
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // density is pixels per dp, and the + 0.5f rounds to the nearest whole value for positive
        // input: 31 px at density 2.0 gives 15.5 + 0.5 = 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px，dp转换（转换成px值）
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        // The same rounding the other way: 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 把截屏保存到系统相册
     * @param context
     * @param image 截图的bitmap
     */
    public static boolean saveImageToGallery(Context context, Bitmap image) {
        // The file goes in a fixed subfolder of the public DCIM directory; mkdir creates only that
        // last level.
        String storePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + File.separator + "示例工作室";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        long currentTimeMillis = System.currentTimeMillis();//当前系统时间
        // The file name is the current time in seconds, e.g. 1234567 ms becomes 1234 and the name
        // 1234.png, so saves within the same second get the same name.
        long currentTimeSeconds = currentTimeMillis / 1000;//当前系统时间除1000
        String fileName = currentTimeSeconds + ".png";
        String filePath = storePath + File.separator + fileName;
        int width = image.getWidth();
        int height = image.getHeight();//获取图片的width,height
        //包装一个contentValues，用于保存该file的信息
        ContentValues values = new ContentValues();//是一种存储Map的机制
        ContentResolver contentResolver = context.getContentResolver();//获取内容管理超类
        //设置文件所在的绝对路径
        values.put(MediaStore.Images.Media.DATA, filePath);
        //设置文件的名称
        values.put(MediaStore.Images.Media.TITLE, fileName);
        //设置文件显示的时候名字
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        //文件添加的时间
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTimeMillis);
        // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored in
        // seconds, matching MediaStore's units for these columns.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeSeconds);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeSeconds);
        //设置文件的MIME TYPE
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        // 调用insert方法，寻求返回Uri
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //插入图片的内容
        try (OutputStream outStream = contentResolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e){
            MkLog.e(e.getMessage(),e);
            return false;
        }
        // values is cleared so the update only sets SIZE, which is read from the file at filePath
        // after the stream has closed.
        values.clear();
        values.put(MediaStore.Images.Media.SIZE, new File(filePath).length());
        contentResolver.update(uri, values, null, null);
        return true;
    }

    /**
     * 获取指定View的截图
     * @param activity
     * @return
     */
    public static Bitmap snapShotWithStatusBar(Activity activity, View view) {
        // With the drawing cache on, measuring with UNSPECIFIED lets the view take its preferred
        // size even if it was never attached. Layout at the origin then fixes the width and height
        // that createBitmap copies from the cache before the cache is destroyed.
        view.setDrawingCacheEnabled(true);//把一个View转换成图像的关键方法：setDrawingCacheEnabled
        view.buildDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 生成用户信息截图并保存到相册
     */
    public static void getAndSaveCurrentImage(Activity activity, String msg, String msgID) {
        // The view is built off-screen and filled with msg and msgID before capture. Any exception
        // from capture or saving is logged and not rethrown.
        final UserInfoScreenHotView userInfoScreenHotView = new UserInfoScreenHotView();
        userInfoScreenHotView.initView(activity);
        userInfoScreenHotView.setUserInfo(msg, msgID);
        try {
            Bitmap bitmap = snapShotWithStatusBar(activity, userInfoScreenHotView.getRootView());
            saveImageToGallery(activity, bitmap);
        }catch (Exception e){
            MkLog.e("获取和保存当前屏幕的截图失败");
            MkLog.e(e.getMessage(),e);
        }
    }
}
