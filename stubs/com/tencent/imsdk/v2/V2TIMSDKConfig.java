// Stand-in for the Tencent IM SDK, which can't be had here: compile-only config holder.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
}
