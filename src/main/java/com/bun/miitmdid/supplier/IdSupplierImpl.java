/*
 * Implements InnerIdSupplier entirely with native methods for the support check and for reading
 * the OAID, VAID, AAID and UDID values, with an init flag, the three ID strings, a listener and
 * the Context kept as instance state.
 */
package com.bun.miitmdid.supplier;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class IdSupplierImpl implements InnerIdSupplier {

    private boolean inited = false;
    /**
     * The ID fields start as empty strings rather than null.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private SupplierListener listener;
    private Context context;

    /**
     * The constructor only stores the context.
     */
    public IdSupplierImpl(Context context) {
        this.context = context;
    }

    @Override
    public native boolean isSupported();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();
    private native void loadIds();

    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native boolean a();

}
