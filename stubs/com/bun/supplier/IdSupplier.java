// Stand-in for the MSA device-id SDK, which can't be had here: the device ids it hands out.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
