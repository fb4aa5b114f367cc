package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * @desc 权限申请说明弹框
 * <p>
 * Same tags and setters as CommonTipDialog over its own layout. Neither button closes the dialog
 * unless its flag is set: setConfirmAutoDismissDialog / setCancelAutoDismissDialog.
 */
public class PolicyUserTipDialog extends CommonTipDialog {

    private static final String LAYOUT_NAME = "mk_game_sdk_policy_tip_dialog_layout";

    public PolicyUserTipDialog(Activity activity, boolean cancelable, ICommonTipDialogCallback actionListener) {
        super(activity, cancelable, actionListener, LAYOUT_NAME, false);
    }

    /**
     * 点击确认后关闭弹框
     */
    public void setConfirmAutoDismissDialog() {
        setAutoDismissDialog();
    }

    /**
     * 点击取消后关闭弹框
     */
    public void setCancelAutoDismissDialog() {
        setCancelAutoDismiss(true);
    }
}
