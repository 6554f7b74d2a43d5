// Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.JLibrary: no native library to load, only logs.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry");
    }
}
