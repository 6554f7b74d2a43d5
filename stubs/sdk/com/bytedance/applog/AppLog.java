// Stand-in for ByteDance's analytics SDK com.bytedance.applog.AppLog: sends nothing, only logs what it is given.
// No OAID service is reachable, so the OAID observer is never called.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config.appId + " channel " + config.channel + " uri " + config.uriConfig + " play " + config.enablePlay);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        Log.i(TAG, "setOaidObserver");
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }
}
