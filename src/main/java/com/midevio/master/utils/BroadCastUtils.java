package com.midevio.master.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;

/**
 * 广播 (Constant.CS_MASTER_BROADCAST). Nothing in the SDK registers a receiver yet, so
 * destoryBroadcast does nothing while none is held.
 */
public class BroadCastUtils {
    private static BroadcastReceiver receiver;

    public static void destoryBroadcast(Activity activity) {
        // A second call does nothing, because the receiver is cleared after it is unregistered.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
