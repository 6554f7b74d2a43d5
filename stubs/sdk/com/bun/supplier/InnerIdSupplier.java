// Stand-in for the MSA device-id SDK's com.bun.supplier.InnerIdSupplier (implemented by IdSupplierImpl).
package com.bun.supplier;

public interface InnerIdSupplier extends IdSupplier {
    boolean isSupported();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();

    void a(SupplierListener listener);

    boolean a();
}
