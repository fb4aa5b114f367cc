/*
 * Called once the user agrees to the privacy policy.
 */
package com.welbelix.fusionsdk.listener;

/**
 * 隐私协议同意回调
 */
public interface PolicyAgreeListener {
    void onAgreeSuccess();
}
