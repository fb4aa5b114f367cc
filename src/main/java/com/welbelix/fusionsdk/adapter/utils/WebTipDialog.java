/*
 * Builds a borderless, undimmed, fullscreen dialog from a layout found by name, with a title, a
 * WebView that loads a URL, and cancel and confirm buttons. Callers construct it, optionally set
 * the title, URL, button texts, confirm-only mode or auto-dismiss, then call show(). Cancel always
 * dismisses before calling onCancel, while confirm dismisses only when setAutoDismissDialog() was
 * called before the click, then calls onConfirm. dismiss() skips the dialog when the activity is
 * finishing and logs any exception instead of throwing it.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * <b>类名：</b>WebTipDialog <br/>
 */
public class WebTipDialog {
    /**
     * 接口回调
     */
    public interface ICommonTipDialogCallback {
        /**
         * Runs after the dialog has been dismissed, when the cancel area is clicked.
         */
        public void onCancel();

        /**
         * Runs on a confirm click, and the dialog stays open unless auto-dismiss was set.
         */
        public void onConfirm();
    }

    private Activity activity;
    private Dialog commonDialog;
    private LinearLayout contentLinearLayout;
    private LinearLayout titleRelativeLayout;
    private LinearLayout tvLinearLayout;
    private TextView titleTextView;
    private WebView contentWebView;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    private TextView cancelTextView;
    private TextView confirmTextView;
    /**
     * Read at click time, so setAutoDismissDialog() takes effect even if it is called after
     * show().
     */
    private boolean isAutoDismiss = false;

    /**
     * isCancel drives both back-key and touch-outside cancelling, but those paths close the dialog
     * without calling onCancel, because only the button listeners call the callback; a null
     * actionListener leaves the clicks affecting visibility only.
     */
    public WebTipDialog(Activity activity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        commonDialog = new Dialog(activity);
        int customViewLayoutId = MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.LAYOUT, "adapter_p_game_sdk_tip_dialog_layout");
        View customView = activity.getLayoutInflater().inflate(customViewLayoutId, null);
        // Child views are matched by tag string, and a tag the layout lacks leaves its field null,
        // which the setters below check for.
        contentLinearLayout = (LinearLayout) customView.findViewWithTag("tip_dialog_content_ly");
        titleRelativeLayout = (LinearLayout) customView.findViewWithTag("tip_dialog_title_rl");
        tvLinearLayout = (LinearLayout) customView.findViewWithTag("tip_dialog_tv_ly");
        titleTextView = (TextView) customView.findViewWithTag("tip_dialog_title_tv");
        contentWebView = (WebView) customView.findViewWithTag("tip_dialog_content_web");
        cancelButton = (LinearLayout) customView.findViewWithTag("tip_dialog_content_cancel_ly");
        confirmButton = (LinearLayout) customView.findViewWithTag("tip_dialog_content_confirm_ly");
        cancelTextView = (TextView) customView.findViewWithTag("tip_dialog_content_cancel_tv");
        confirmTextView = (TextView) customView.findViewWithTag("tip_dialog_content_confirm_tv");

        // The no-title feature must be requested before setContentView, so this step comes first.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setCanceledOnTouchOutside(isCancel);
        commonDialog.setCancelable(isCancel);
        commonDialog.setContentView(customView);
        // The transparent window background lets the layout's own drawing show, and clearing
        // FLAG_DIM_BEHIND keeps the screen behind from darkening.
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
    }

    private int findViewID(Activity act, String idName) {
        return MKResourceHelper.getResourcesByIdentifier4View(act, idName);
    }

    private RelativeLayout.LayoutParams getRLayoutParams(int w, int h) {
        return new RelativeLayout.LayoutParams(w, h);
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        if (this.titleTextView != null) {
            Log.d("xiaomi456","0");
            this.titleTextView.setText(title);
        }
    }

    /**
     * The URL goes straight to loadUrl, so loading starts now even if the dialog is not yet shown.
     */
    public void setContent(String url) {
        if (this.contentWebView != null) {
            Log.d("xiaomi456","1");
            this.contentWebView.loadUrl(url);
        }
    }

    public void show() {
        // This guard makes repeated show() calls harmless.
        if (this.commonDialog != null && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    public void dismiss() {
        try {
            // Dismissal is skipped if the activity is already finishing, and any exception from it
            // is logged rather than thrown, so the click handlers still reach the callback.
            if (this.commonDialog != null
                    && this.commonDialog.isShowing()
                    && !this.activity.isFinishing()) {
                this.commonDialog.dismiss();
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    public void setCancelVBtnTxt(String btnTxt) {
        if (cancelTextView != null) {
            this.cancelTextView.setText(btnTxt);
        }
    }

    public void setConfirmBtnTxt(String btnTxt) {
        if (confirmTextView != null) {
            confirmTextView.setText(btnTxt);
        }
    }

    /**
     * Hides the cancel area and gives the confirm area a different background loaded by name; both
     * steps depend only on cancelButton having been found.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
            Drawable drawable = MKResourceHelper.getResApkDrawable(activity, "mk_p_btn_light_long_selecter");
            confirmButton.setBackground(drawable);
        }
    }

    public void setAutoDismissDialog() {
        isAutoDismiss = true;
    }

    /**
     * Hides the whole title row rather than just the title text.
     */
    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

    private int getResourcesByIdentifier4View(Activity act, String idName) {
        return MKResourceHelper.getResourcesByIdentifier(act, MKResourceHelper.ResourceType.ID, idName);
    }

    private int getResourcesByIdentifier4Layout(Activity act, String idName) {
        return MKResourceHelper.getResourcesByIdentifier(act, MKResourceHelper.ResourceType.LAYOUT, idName);
    }
}
