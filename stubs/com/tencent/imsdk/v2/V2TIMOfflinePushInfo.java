// Stand-in for the Tencent IM SDK, which can't be had here: compile-only offline-push holder.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String androidOPPOChannelID;

    public void setAndroidOPPOChannelID(String id) { androidOPPOChannelID = id; }
}
