// Stand-in for the Xiaomi game SDK, which can't be had here: exit result listener (name as the callers spell it).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
