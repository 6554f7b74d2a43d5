// Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.MdidSdk: no OAID service is reachable, so the
// listener is told at once that the device is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 0;
    }
}
