// Stand-in for the MSA device-id SDK's com.bun.supplier.SupplierListener (type only, named by IdSupplierImpl).
package com.bun.supplier;

public interface SupplierListener {
}
