// Stand-in for the MSA device-id SDK, which can't be had here: this machine has no device ids, so
// it reports an unsupported device (1008612) and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int UNSUPPORTED_DEVICE = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return UNSUPPORTED_DEVICE;
    }
}
