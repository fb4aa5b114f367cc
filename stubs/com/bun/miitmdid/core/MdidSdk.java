// Stand-in for the MSA device-id SDK, which can't be had here: the direct-call entry point,
// behaving exactly like MdidSdkHelper.InitSdk.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    public MdidSdk() {
    }

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
