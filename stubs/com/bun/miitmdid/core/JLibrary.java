// Stand-in for the MSA device-id SDK, which can't be had here: its library entry point, with
// nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
