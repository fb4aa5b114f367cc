// Stand-in for the MSA device-id SDK, which can't be had here: the id result listener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
