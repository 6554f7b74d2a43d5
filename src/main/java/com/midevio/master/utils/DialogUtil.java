package com.midevio.master.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载框
 */
public class DialogUtil {

    /**
     * Shows a cancelable progress dialog; dismissing it, by the user or by dismiss(), calls listener.
     */
    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Touching outside does not cancel the dialog, but the back key still does, because the
        // dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // The listener runs on every dismissal: back-key cancel, dialog.dismiss() or
        // DialogUtil.dismiss.
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    public static void dismiss(ProgressDialog dialog) {
        // A null or already hidden dialog is ignored, so the listener is not run a second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
