/*
 * Builds a tip dialog whose layout is found by name through LayoutReflectResourceUtil and whose
 * parts are found by view tag. Callers can set its texts, hide the title or the cancel button, and
 * show or dismiss it. Each button click applies its dismiss rule first and then calls the
 * ICommonTipDialogCallback method. By default cancel closes the dialog, while confirm keeps it
 * open until setAutoDismissDialog is called.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * @desc 通用提示弹框（标题、内容、取消/确认按钮）
 */
public class CommonTipDialog {

    /**
     * Default layout name, resolved from the host package's resources.
     */
    private static final String LAYOUT_NAME = "mk_game_sdk_tip_dialog_layout";

    /**
     * Kept for dismiss, which checks isFinishing before closing the dialog.
     */
    private Activity activity;
    private Dialog commonTipDialog;

    private View titleRelativeLayout;
    private TextView titleTextView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * 确认按钮点击后是否关闭弹框
     */
    private boolean isConfirmAutoDismiss = false;
    /**
     * 取消按钮点击后是否关闭弹框
     */
    private boolean isCancelAutoDismiss;

    /**
     * Cancel always dismisses before onCancel; confirm dismisses only after setAutoDismissDialog.
     * The layout must contain both button tags.
     */
    public CommonTipDialog(Activity activity, boolean cancelable, ICommonTipDialogCallback actionListener) {
        this(activity, cancelable, actionListener, LAYOUT_NAME, true);
    }

    /**
     * For subclasses: another layout with the same tags, and the initial cancel-dismiss rule.
     *
     * @param layoutName         布局文件名
     * @param cancelAutoDismiss  取消按钮是否默认关闭弹框
     */
    protected CommonTipDialog(final Activity activity, boolean cancelable, final ICommonTipDialogCallback actionListener,
                              String layoutName, boolean cancelAutoDismiss) {
        // isCancelAutoDismiss is set before the listeners are attached; isConfirmAutoDismiss
        // starts false from its field initializer.
        this.activity = activity;
        this.isCancelAutoDismiss = cancelAutoDismiss;
        commonTipDialog = new Dialog(activity);
        // The layout view must be non-null, since each tag lookup below is called on it directly.
        View contentView = getReflectResource(activity).getResApkLayoutView(activity, layoutName);

        titleRelativeLayout = contentView.findViewWithTag("tip_dialog_title_rl");
        // Cast to TextView, so a tagged view of another type throws ClassCastException during
        // construction.
        titleTextView = (TextView) contentView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = (TextView) contentView.findViewWithTag("tip_dialog_content_tv");
        cancelButton = (Button) contentView.findViewWithTag("tip_dialog_content_cancel_btn");
        confirmButton = (Button) contentView.findViewWithTag("tip_dialog_content_confirm_btn");

        // requestWindowFeature 必须在 setContentView 之前
        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 同一个标志控制返回键和点击外部
        commonTipDialog.setCanceledOnTouchOutside(cancelable);
        commonTipDialog.setCancelable(cancelable);
        commonTipDialog.setContentView(contentView);
        // 透明窗口背景，只显示布局自己的背景；不变暗，保持全屏
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 长文本在TextView内部滚动（布局里限制了最大高度）
        if (contentTextView != null) {
            contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // isCancelAutoDismiss is read at click time, so a later setCancelAutoDismiss call changes
        // how an already built dialog behaves.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before onCancel runs, so a callback that shows this same
                // dialog again finds it hidden, and show works.
                if (isCancelAutoDismiss) {
                    dismiss();
                }
                // A null listener is allowed; clicks then only apply the dismiss rule.
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without setAutoDismissDialog the dialog stays open after confirm, and the
                // callback must call dismiss itself if the dialog should close.
                if (isConfirmAutoDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
    }

    /**
     * The setters below do nothing if the tagged view was not found.
     */
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Long content scrolls inside the view because of the movement method set in the constructor.
     */
    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }

    public void setConfirmBtnTxt(String content) {
        if (confirmButton != null) {
            confirmButton.setText(content);
        }
    }

    public void setCancelVBtnTxt(String content) {
        if (cancelButton != null) {
            cancelButton.setText(content);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden cancel button takes no space.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击确认后自动关闭弹框；设置后对本弹框一直有效
     */
    public void setAutoDismissDialog() {
        isConfirmAutoDismiss = true;
    }

    /**
     * 点击取消后自动关闭弹框（通用弹框默认就是如此）
     */
    protected void setCancelAutoDismiss(boolean autoDismiss) {
        // Overrides the constructor's cancelAutoDismiss value; with false, cancel leaves the
        // dialog open and onCancel must close it.
        isCancelAutoDismiss = autoDismiss;
    }

    /**
     * Hides the whole title container, not just its text, so the space it took collapses.
     */
    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void show() {
        // 已显示时不再显示
        if (commonTipDialog != null && !commonTipDialog.isShowing()) {
            commonTipDialog.show();
        }
    }

    public void dismiss() {
        // Any exception from the checks or from dismiss is caught and logged, so closing never
        // throws to the caller.
        try {
            // 活动正在结束时跳过；异常只打日志
            if (commonTipDialog != null && commonTipDialog.isShowing() && !activity.isFinishing()) {
                commonTipDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * The layout is looked up by name in the host application's own package resources.
     */
    private LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        Resources res = mActivity.getResources();
        // Both the resources and the package name come from the given activity.
        return LayoutReflectResourceUtil.getInstance(res, mActivity.getPackageName());
    }
}
