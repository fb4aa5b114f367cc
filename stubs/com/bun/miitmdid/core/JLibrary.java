// Stand-in for the MSA device-id SDK, which can't be had here: its library entry point.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static boolean initialised;

    public static void InitEntry(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
