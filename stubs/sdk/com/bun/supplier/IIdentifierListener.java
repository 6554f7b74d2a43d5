// Stand-in for the MSA device-id SDK's com.bun.supplier.IIdentifierListener: told whether ids can be had.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
