/*
 * Builds an agreement dialog whose layout is loaded by name through LayoutReflectResourceUtil and
 * whose views are found by tag rather than by ID. The constructor sets up the window, the
 * scrolling texts and both buttons. The setters then fill the title, the two agreement texts and
 * the button labels before show is called. Cancel always closes the dialog before calling
 * onCancel, while confirm closes it only after setAutoDismissDialog. The setters skip any view the
 * layout did not provide.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * @desc 协议提示弹框
 */
public class AgreementTipDialog {

    /**
     * Kept so that dismiss can skip closing while this activity is finishing.
     */
    private Activity activity;
    private Dialog commonTipDialog;

    private LinearLayout contentLinearLayout;
    private LinearLayout titleRelativeLayout;
    private LinearLayout policyAgreementTvLinearLayout;
    private LinearLayout userAgreementTvLinearLayout;


    private TextView titleTextView;
    private TextView policyAgreementContentTextView;
    private TextView userAgreementContentTextView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Read at the moment confirm is clicked, so setAutoDismissDialog takes effect even if called
     * after show.
     */
    private boolean isAutoDismiss=false;

    public AgreementTipDialog(final Activity activity, boolean cancelable, final ICommonTipDialogCallback actionListener) {
        this.activity = activity;
        commonTipDialog = new Dialog(activity);
        // The named layout must exist in the app's resources; every tag lookup below depends on
        // it.
        View contentView = getReflectResource(activity).getResApkLayoutView(activity,"mk_game_sdk_tip_agreement_dialog_layout");

        // findViewWithTag returns null for a tag the layout lacks, which is why each setter checks
        // for null before using its view.
        contentLinearLayout = (LinearLayout) contentView.findViewWithTag("tip_dialog_content_ly");
        titleRelativeLayout = (LinearLayout) contentView.findViewWithTag("tip_dialog_title_rl");
        titleTextView = (TextView) contentView.findViewWithTag("tip_dialog_title_tv");

        policyAgreementContentTextView = (TextView) contentView.findViewWithTag("tip_dialog_content_policy_agreement_tv");
        userAgreementContentTextView = (TextView) contentView.findViewWithTag("tip_dialog_content_user_agreement_tv");
        cancelButton = (Button) contentView.findViewWithTag("tip_dialog_content_cancel_policy_btn");
        confirmButton = (Button) contentView.findViewWithTag("tip_dialog_content_confirm_policy_btn");


        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The same flag governs outside touches and the back key, so a non-cancelable dialog can
        // only be closed through its buttons.
        commonTipDialog.setCanceledOnTouchOutside(cancelable);
        commonTipDialog.setCancelable(cancelable);
        commonTipDialog.setContentView(contentView);
        // The transparent window background lets the layout's own shape show. Clearing the dim
        // flag leaves the screen behind undimmed, and the fullscreen flag keeps the status bar
        // hidden while the dialog is up.
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Lets long agreement text scroll inside each TextView instead of stretching the dialog.
        policyAgreementContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        userAgreementContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before onCancel means the dialog is already closed when the callback
                // runs, even if that callback ends the process.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without setAutoDismissDialog the dialog stays open after confirm, and the
                // callback must close it itself.
                if (isAutoDismiss) {
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });
    }



    private void resetLayout(final TextView textView, final LinearLayout linearLayout) {
        try {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int tcLines = textView.getLineCount();

                    String tvContent=textView.getText().toString();

                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

                    int minWidth=0;
                    if (tvContent.length() >10) {//这边判定内容文本为多行
                        minWidth=Math.round(metrics.density * 200);
                    }else {
                        minWidth=Math.round(metrics.density * 200);
                    }

                    int maxWidth=Math.round(metrics.density * 320);


                    if (tcLines <= 4) {
                        // 1-4行时重设内容区宽度, 并取消文本容器的权重
                        RelativeLayout.LayoutParams rLayoutParams = getRLayoutParams(2*maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentLinearLayout.setLayoutParams(rLayoutParams);

                        LinearLayout.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.weight = 0;
                        linearLayout.setLayoutParams(layoutParams);
                        if (tcLines == 1) {
                            textView.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }


    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }


    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    public void setPolicyAgreementContent(String content) {
        if (policyAgreementContentTextView != null) {
            policyAgreementContentTextView.setText(content);
        }
    }


    public void setUserAgreementContent(String content) {
        if (userAgreementContentTextView != null) {
            userAgreementContentTextView.setText(content);
        }
    }


    public void show() {
        // Skips a second show while the dialog is already visible.
        if (commonTipDialog != null && !commonTipDialog.isShowing()) {
            commonTipDialog.show();
        }
    }

    public void dismiss() {
        try {
            if (commonTipDialog != null && commonTipDialog.isShowing()) {
                // Dismissing the dialog of a finishing activity is skipped; any exception here is
                // logged, not thrown.
                if (!activity.isFinishing()) {
                    commonTipDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    public void setCancelVBtnTxt(String content) {
        if (cancelButton != null) {
            cancelButton.setText(content);
        }
    }


    public void setConfirmBtnTxt(String content) {
        if (confirmButton != null) {
            confirmButton.setText(content);
        }
    }


    /**
     * GONE removes the cancel button from the layout entirely, so it takes no space beside the
     * confirm button.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }


    public void setAutoDismissDialog() {
        isAutoDismiss=true;
    }


    /**
     * Hides the whole title container, not only the title text.
     */
    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Resolves resources through the activity's own package name; the constructor uses it to
     * inflate the dialog layout.
     */
    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        Resources res = mActivity.getResources();
        return LayoutReflectResourceUtil.getInstance(res, mActivity.getPackageName());
    }
}
