/*
 * Shows a full-screen splash after the SDK adapter helper reports initialization, whether it
 * succeeded or failed, and then hands over to the game. initSplash picks landscape or portrait
 * drawables, named by a prefix plus a number from 1 to 5. It loads the splash layout and either
 * animates the images it finds or launches at once. The animation fades each image in and out and
 * swaps images between cycles. Its end, like the no-image case, goes through
 * finishAndLaunchGameActivity, which calls onSplashFinish and then finishes the activity if
 * isFinishCurActivity allows it.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionLaunchSDK;
import com.welbelix.fusionsdk.resource.utils.CustomResourceMgmt;
import com.welbelix.fusionsdk.resource.utils.ResourceUtils;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本活动为游戏开屏资源存放活动,通常由功能继承本活动来完成展现自定义开屏, 进入游戏的功能也需要在这个活动的容器中调转到游戏
 */

public abstract class FusionSDKLaunchActivity extends Activity implements IFusionLaunchSDK {

    /**
     * 内容视图
     */
    private View contentView;

    /**
     * 开屏的图片Id前缀
     */
    private String imgResourcePrefix;

    /**
     * 图片控件
     */
    private ImageView _imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before any content view is set, which here only
        // happens later in initSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The callback is registered before the helper's onCreate so the helper can report the
        // init result. Both outcomes build the splash, so a failed init still leads into the game.
        SDKAdapterHelper.getInstance().setHelperCallback(new IAdapterHelperCallback() {
            @Override
            public void onInitSuccess(String adapterName) {
                initSplash();
            }

            @Override
            public void onInitFailed(int code, int procedure, String reason) {
                initSplash();
            }
        });

        SDKAdapterHelper.getInstance().onCreate(this, savedInstanceState);

    }

    private void initSplash() {
        // 设置开屏图片id前缀
        if (MkUtil.isLandScape(FusionSDKLaunchActivity.this)) {
            imgResourcePrefix = "mk_game_splash_l_";
        } else {
            imgResourcePrefix = "mk_game_splash_p_";
        }
        // Only image number 1 is probed here. If it is missing, the game launches right away even
        // if higher numbers exist.
        int resId = getResources().getIdentifier(imgResourcePrefix + 1, "drawable", getApplicationInfo().packageName);
        // 获取开屏布局view实例，并赋值给contentView
        contentView = CustomResourceMgmt.getInstance(FusionSDKLaunchActivity.this)
                .getLayout("mk_game_splash_layout");
        // 设置当前布局
        setContentView(contentView);
        // 如果开屏图片存在就追加到内容视图
        if (resId != 0) {
            // 追加开屏图片
            appendAnimation();
        } else {
            finishAndLaunchGameActivity();
        }

        // 开屏背景颜色
        if (getBackgroundColor() != 0) {
            contentView.setBackgroundColor(getBackgroundColor());
        }
    }

    /**
     * 获取开屏的背景颜色
     *
     * @return 背景颜色值
     */
    public int getBackgroundColor() {
        return 0;
    }


    /**
     * 是否在启动游戏时结束当前活动
     *
     * @return true为结束，false反之
     */
    public boolean isFinishCurActivity() {
        return true;
    }

    /**
     * 追加动画
     */
    private void appendAnimation() {
        List<Drawable> splashDrawableList = new ArrayList<Drawable>();
        // Numbers 1 to 5 are tried in order and missing ones are skipped, so files ending in _1
        // and _3 give a two-item list. An entry the resource helper yields as null is still added
        // and is simply not shown later.
        for (int i = 1; i <= 5; i++) {
            int resId = getResources().getIdentifier(imgResourcePrefix + i, "drawable",
                    getApplicationInfo().packageName);

            if (resId != 0) {
                Drawable drawable = CustomResourceMgmt.getInstance(FusionSDKLaunchActivity.this)
                        .getDrawable(imgResourcePrefix + i, false);
                splashDrawableList.add(drawable);
            }
        }

        if (splashDrawableList.size() > 0) {

            /** 开屏图片透明度渐变原理：使用一个alphaAnimation，repeatMode: reverse 让动画往返循环，每完成一次往返切换一张图片 */
            // 透明->不透明，5秒
            final AlphaAnimation ani = new AlphaAnimation(0f, 1f);
            ani.setRepeatMode(Animation.REVERSE);

            // 假设splashDrawableList有三个，那就需要插三个到图片，此时repeatCount = (3*2-1)
            ani.setRepeatCount(2 * splashDrawableList.size() - 1);
            ani.setDuration(5000);
            // Keeps the final alpha, which is 0 after the last reverse pass, so the last image
            // does not pop back before the game starts.
            ani.setFillAfter(true);

            // 找到开屏图片展示控件
            _imageView = (ImageView) contentView.findViewWithTag("image_view_splash");
            // 设置开屏初始显示图片
            if (splashDrawableList.get(0) != null) {
                ResourceUtils.setImageViewSrc(_imageView, splashDrawableList.get(0));
            }
            _imageView.setAnimation(ani);
            ani.setAnimationListener(new Animation.AnimationListener() {
                // Counts repeats; across the animation it runs from 1 to 2n-1.
                int idx = 0;

                public void onAnimationEnd(Animation animation) {
                    finishAndLaunchGameActivity();
                }

                public void onAnimationRepeat(Animation animation) {
                    // 在idx为偶数才切换图片,此时处于透明状态
                    if (++idx % 2 == 0) {
                        int index = idx / 2;
                        Drawable drawable = splashDrawableList.get(index);
                        if (drawable != null) {
                            ResourceUtils.setImageViewSrc(_imageView, drawable);
                        }
                    }
                }

                public void onAnimationStart(Animation animation) {

                }
            });
        } else {
            finishAndLaunchGameActivity();
        }
    }

    /**
     * 调转到游戏Activity
     */
    private void finishAndLaunchGameActivity() {
        // A launch error is shown as a tip and logged, and finally still runs finishActivity, so
        // the finish step happens whether or not the launch threw.
        try {
            launchGameActivity();
        } catch (Exception e) {
            MkUtil.showTip(FusionSDKLaunchActivity.this, "调转到游戏启动Activity类出错，请联系GM解决");
            MkLog.e("调转到游戏启动Activity类出错，请联系GM解决", e);
        } finally {
            finishActivity();
        }
    }

    /**
     * 启动游戏
     */
    private void launchGameActivity() {
        // The game is started through onSplashFinish, which this abstract class does not implement
        // itself.
        onSplashFinish();
    }

    /**
     * 结束活动
     */
    private void finishActivity() {
        boolean isFinish = isFinishCurActivity();
        // The isFinishing check avoids a second finish call while the activity is already closing.
        if (isFinish && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAdapterHelper.getInstance().onResume(this);
    }




    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the transition animation as the splash is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are forwarded so the adapter helper sees them too.
        SDKAdapterHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the splash cannot be closed before the game starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
