/*
 * Shows a plain confirm-to-quit dialog and forwards the chosen button to a JSMasterQuitCallBack.
 */
package com.midevio.master.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.midevio.master.callback.JSMasterQuitCallBack;

/**
 * 默认界面
 */
public class UIUtil {

    /**
     * 默认退出框: "退出" calls quit(), "取消" calls cancel(); the back key does not close it.
     */
    public static void showDefaultQuit(Context context, final JSMasterQuitCallBack callBack) {
        // Because the dialog cannot be cancelled, each showing ends in exactly one call, either
        // quit() or cancel(). The dialog closes after that button is pressed.
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.quit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancel();
                    }
                })
                .show();
    }
}
