/*
 * CommonTipDialog calls these after its cancel or confirm button is clicked.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 提示弹框按钮回调
 */
public interface ICommonTipDialogCallback {
    void onCancel();

    void onConfirm();
}
