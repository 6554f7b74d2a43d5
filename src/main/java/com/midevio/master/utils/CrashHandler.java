package com.midevio.master.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.entity.JSMasterLogTrackInfo;
import com.midevio.master.entity.JSMasterSDKConfigInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获处理器: uploads the crash through JSMasterLogTrackInfo, whose commit ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler handler;

    private Context context;
    private JSMasterBaseSDK sdk;
    private String crashMsg;//未知异常信息

    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类

    public static CrashHandler getInstance() {
        if (handler == null) {
            handler = new CrashHandler();
        }
        return handler;
    }

    /**
     * 初始化; configInfo is not needed for the upload
     */
    public void init(Context context, JSMasterSDKConfigInfo configInfo, JSMasterBaseSDK sdk) {
        this.context = context;
        this.sdk = sdk;
        // The previous default handler is kept so it can still take a crash that this handler
        // declines.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so every real crash ends in
        // System.exit(0) here and never reaches the previous handler.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            try {
                // Time for the toast and the upload, unless commit has already ended the process.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }
            // The process exits with status 0, even after a crash.
            System.exit(0);
        }
    }

    /**
     * 获取异常信息: "<seconds>@@@@@@@@@<stack traces of the throwable and its causes>"
     */
    private String getCrashInfo(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the "Caused by" chain, so each cause's trace appears once
        // more below it.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String curr = String.valueOf(System.currentTimeMillis() / 1000);
        return curr + "@@@@@@@@@" + stringWriter.toString();
    }

    /**
     * Returns false only for null. Otherwise it starts the toast, logs the crash, starts the
     * upload and returns true.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // The crashing thread may have no Looper, so the toast gets a thread of its own.
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        // crashMsg is never cleared, so a later checkCrashInfo call would upload the same crash
        // again.
        crashMsg = getCrashInfo(ex);
        Log.e(LogUtil.TAG, "未知异常:" + crashMsg);
        checkCrashInfo(context);
        return true;
    }

    /**
     * 上报异常日志 (JSMasterHttp.URL_COMMIT_LOG)
     */
    public void checkCrashInfo(Context context) {
        // An empty crash message is only logged and nothing is uploaded.
        if (TextUtils.isEmpty(crashMsg)) {
            Log.e(LogUtil.TAG, "crashInfo为空");
        } else {
            JSMasterLogTrackInfo.getInstance(context, sdk, JSMasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH, crashMsg, null).commit();
        }
    }
}
