// Stand-in for the MSA device-id SDK, which can't be had here: with no ids set by the test hook
// it reports an unsupported device (1008612) and never calls the listener; with ids it calls
// listener.OnSupport(true, supplier) synchronously and returns 0.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    public static final int UNSUPPORTED_DEVICE = 1008612;

    private static String oaid;
    private static String vaid;
    private static String aaid;
    private static boolean hasIds;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!hasIds) {
            return UNSUPPORTED_DEVICE;
        }
        final String o = oaid, v = vaid, a = aaid;
        IdSupplier supplier = new IdSupplier() {
            @Override public String getOAID() { return o; }
            @Override public String getVAID() { return v; }
            @Override public String getAAID() { return a; }
            @Override public boolean isSupported() { return true; }
        };
        if (listener != null) {
            listener.OnSupport(true, supplier);
        }
        return 0;
    }

    /** Test hook: the ids the device "has". All three null means no ids again (the default). */
    public static void setIds(String oaid, String vaid, String aaid) {
        MdidSdkHelper.oaid = oaid;
        MdidSdkHelper.vaid = vaid;
        MdidSdkHelper.aaid = aaid;
        hasIds = oaid != null || vaid != null || aaid != null;
    }
}
