// Stand-in for the MkSDK sign-in and billing SDK, which can't be had here: its event callback,
// which callers import as the top-level type com.mk.sdk.MkSDK$IMKSDKEventCallback.
package com.mk.sdk;

public interface MkSDK$IMKSDKEventCallback {
    void Success(String s);

    void Fail(String s);
}
