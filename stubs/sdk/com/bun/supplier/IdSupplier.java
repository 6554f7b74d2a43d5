// Stand-in for the MSA device-id SDK's com.bun.supplier.IdSupplier: gives the device's OAID.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
