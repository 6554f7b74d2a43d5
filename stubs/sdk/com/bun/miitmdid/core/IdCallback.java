// Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.IdCallback (type only, named by MiitManager).
package com.bun.miitmdid.core;

public interface IdCallback {
}
