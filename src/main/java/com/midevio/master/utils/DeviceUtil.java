/*
 * Thin facade in which each method returns the matching DevicesUtil or JSUniqueIDUtil value
 * unchanged.
 */
package com.midevio.master.utils;

import android.content.Context;

/**
 * Device details for entity/JSMasterDeviceInfo, handed on to DevicesUtil and JSUniqueIDUtil.
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        // Gives an empty string, not null, when the IMEI is unavailable, as DevicesUtil.getIMEI
        // does.
        return DevicesUtil.getIMEI(context);
    }

    public static String getDeviceUUID(Context context) {
        return JSUniqueIDUtil.getUniqueId(context);
    }

    public static String getMobileManufacturer() {
        return DevicesUtil.getBrand();
    }

    public static String getMobileModel() {
        return DevicesUtil.getPhoneModel();
    }

    public static String getSystemVersionRelease() {
        return DevicesUtil.getSysVersion();
    }
}
