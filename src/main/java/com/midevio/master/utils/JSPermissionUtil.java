/*
 * Requests Android runtime permissions group by group, then starts DataAnalysis.initActivation
 * whatever the user decides. initPermission scans the static group list from saved cursor
 * positions, collects the permissions not yet granted and requests them with code 1001.
 * onRequestPermissionsResult then calls initActivation for that code. When the accredit switch is
 * off, the API level is below 23, or nothing is missing, initActivation is called directly. The
 * activity, channel and cursors are static and shared across calls.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

public class JSPermissionUtil {
    /**
     * Permission groups to scan in order. The static block seeds storage, phone and microphone,
     * and addPermissionGroup appends more.
     */
    private static ArrayList<String[]> arrayList = new ArrayList<String[]>();
    private static boolean inited = false;
    private static Activity mActivity;
    private static String mChannel;
    private static int index = 0; // 初次进行获取权限的ArrayList index， 防止重复获取权限
    private static int permissionIndex = 0;//二维数组的index
    //根据 ro.miui.ui.version.code 判断系统是否为 miui
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    //根据 ro.miui.ui.version.name 判断系统是否为 miui
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    //根据 ro.miui.internal.storage 判断系统是否为 miui
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    public static boolean isOpenAccredit = true; // 授权配置开关

    static {
        // inited is false when the class is initialised, so the three default groups are added
        // exactly once.
        if (!inited) {
            arrayList.add(JSPermissionGroup.STORAGE);
            arrayList.add(JSPermissionGroup.PHONE);
            arrayList.add(JSPermissionGroup.MICROPHONE);
            inited = true;
        }

    }


    /**
     * 初始化权限配置
     * @param activity
     * @param channelId
     */
    public static void initPermission(Activity activity, String channelId) {
        // The channel is stored before the accredit check so that every path hands it to
        // initActivation. mActivity, however, is set only when the switch is on.
        mChannel = channelId;
        if(!isOpenAccredit) {
            Log.i("libMaster", "请求初始化激活数据 not open accredit");
            DataAnalysis.initActivation(activity,mChannel,false);
            return;
        }

        mActivity = activity;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0 以下无需动态申请权限
            Log.i("libMaster", "请求初始化激活数据 < 23");
            DataAnalysis.initActivation(activity,mChannel,false);
            return;
        }


        ArrayList<String> array = new ArrayList<String>();
        // The cursors advance past every permission visited, not only the granted ones. For groups
        // of sizes 2 and 1, one pass leaves index at 2 and permissionIndex at 0. A later call
        // therefore checks only groups appended since then, and with none it falls through to
        // initActivation.
        for (int i = index; i < arrayList.size(); i++) {
            String[] arrayGroup = arrayList.get(i);
            for (int j = permissionIndex; j < arrayGroup.length; j++) {
                permissionIndex += 1;
                if(permissionIndex >= arrayGroup.length) {
                    index++;
                    permissionIndex = 0;
                }
                if (!checkPermission(activity, arrayGroup[j])) {
                    array.add(arrayGroup[j]);
                }
            }
        }
        // Copies the collected names into a plain array, because requestPermissions takes a String
        // array.
        String[] pers = new String[array.toArray().length];
        for (int i = 0; i < array.toArray().length; i++) {
            pers[i] = array.get(i);
        }
        if (pers.length>0) {
            requestPermission(activity, pers);
        } else {
            // The brearcatinited flag is written only on the path where nothing needed requesting.
            AppPreference.getInstance(activity).putBoolean("brearcatinited",true);
            Log.i("libMaster", "请求初始化激活数据 > 23");
            DataAnalysis.initActivation(activity,mChannel,false);
        }
    }

    /**
     * 增加权限配置
     * @param groupPermission
     */
    public static void addPermissionGroup(String[] groupPermission) {
        // Groups are appended only on API 23+, the only level on which initPermission scans the
        // list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayList.add(groupPermission);
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED; any other result counts as missing.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissionArray) {
        // The request code 1001 must match the case handled in onRequestPermissionsResult, or
        // activation is never started after the dialog.
        ActivityCompat.requestPermissions(activity, permissionArray, 1001);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(!isOpenAccredit) {
            return;
        }

        switch (requestCode) {
            case 1001:{
                //如果用户取消，结果数组可能为空.
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //同意授权
                    Log.i("libMaster", "同意授权");
                } else {
                    Log.i("libMaster", "不同意授权");
                }
                Log.i("libMaster", "请求授权完激活数据");
                DataAnalysis.initActivation(activity,mChannel,false);
                break;
            }
            default:
                break;
        }
    }

    private static AlertDialog openAppDetDialog = null;

    /**
     * Relies on mActivity, which initPermission sets only when the accredit switch is on. The
     * positive button opens this app's system details-settings page. The first dialog built is
     * cached in openAppDetDialog and reused later, and it is shown only when it is not already on
     * screen.
     */
    private static void openAppDetails(){
        Log.i("libMaster", "openAppDetails");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(DevicesUtil.getAppName(mActivity,mActivity.getPackageName()) + "需要访问 \"设备信息\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null &&  !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    /**
     * True only when the manufacturer is exactly "Xiaomi" and the system build.prop defines at
     * least one of the three MIUI keys. Failing to read that file yields false.
     */
    private static boolean isMIUI(){
        String device = Build.MANUFACTURER;
        Log.i("libMaster", "isMIUI"+device);
        if (device.equals("Xiaomi")) {
            Properties prop = new Properties();
            try {
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("libMaster", e.toString());
                return false;
            }
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } else {
            return false;
        }
    }

    /**
     * Checks the phone-state, external-read and external-write app ops for the calling uid and
     * returns false as soon as one is MODE_IGNORED. Below KitKat each value stays 0
     * (MODE_ALLOWED), and any exception also yields true.
     */
    private static boolean initMiuiPermission() {
        Log.i("libMaster", "initMiuiPermission");
        try {
            AppOpsManager appOpsManager = (AppOpsManager)mActivity.getSystemService(Context.APP_OPS_SERVICE);
            int readPhoneStatePermission = 0;
            //19及以上才有读取手机状态权限判断
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                readPhoneStatePermission = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (readPhoneStatePermission == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            int readSOPermission = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                readSOPermission = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (readSOPermission == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            int writeSOPermission = 0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                writeSOPermission = appOpsManager.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (writeSOPermission == AppOpsManager.MODE_IGNORED) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }

        return true;
    }
}
