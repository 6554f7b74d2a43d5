/*
 * Groups the runtime permissions the SDK requests as string arrays; the storage group holds both
 * the read and the write permission.
 */
package com.midevio.master.utils;

import android.Manifest;

/**
 * 运行时权限组, requested by JSPermissionUtil.initPermission
 */
public class JSPermissionGroup {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
}
