// Stand-in for ByteDance's analytics SDK com.bytedance.applog.GameReportHelper: sends nothing, only logs the events.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(TAG, "login " + method + " " + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        Log.i(TAG, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency + " " + isSuccess + " " + amount);
    }
}
