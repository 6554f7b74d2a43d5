// Stand-in for Baidu's ad-conversion SDK com.baidu.mobads.action.BaiduAction: reports nothing, only logs what it is given.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean print) {
        Log.i(TAG, "setPrintLog " + print);
    }

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void init(Context context, long appId, String secretKey) {
        Log.i(TAG, "init " + appId);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        Log.i(TAG, "logAction " + type + " " + params);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }
}
