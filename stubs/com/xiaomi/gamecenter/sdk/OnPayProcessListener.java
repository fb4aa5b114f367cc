// Stand-in for the Xiaomi game SDK, which can't be had here: payment result listener.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
