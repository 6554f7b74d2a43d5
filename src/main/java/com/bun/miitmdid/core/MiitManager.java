/*
 * Holds process-wide state for three device ID values (oaid, vaid, aaid) and a udid, with a
 * callback for each of the three, a handler thread with its Handler, and a DeviceIdSupplier. Every
 * field is static, so all instances share it. All logic lives in native methods, including
 * obtaining the instance through getInstance, lookup by key or by type, result dispatch and
 * release.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class MiitManager {
    private static MiitManager instance;
    private static Object lock = new Object();

    private static boolean inited;

    private static Context context;

    private static String udid;

    private static IdCallback oaidCallback;
    private static IdCallback vaidCallback;
    private static IdCallback aaidCallback;

    private static String vaid;
    private static String aaid;
    private static String oaid;

    private static HandlerThread handlerThread;
    private static Handler handler;

    private static DeviceIdSupplier supplier;

    /**
     * Private, so Java code outside this class cannot create instances; getInstance is the
     * declared way to obtain one.
     */
    private MiitManager() {
    }

    public native static MiitManager getInstance(Context _context);

    private static native void initThread();

    public native static String readProperty(String name, String defaultValue);

    public native boolean isSupported();

    public native String getUDID();

    private static native void dispatchResult(Context context, int resultCode, String value);

    public native void setResult(int resultCode, String value);

    private native void handleResult(final int resultCode, String value);

    public native String getIdValue(String key);

    public native String getIdByType(String type);

    public native static void release();
}
