/*
 * Reports uncaught exceptions to the log server and then ends the process. init must run once to
 * remember the previous default handler and install this one. On a crash it shows a toast from a
 * helper thread and builds a timestamped stack trace with every cause. It stores that trace in
 * crashMsg and passes it to CSMasterLogTrackInfo, whose commit exits the process;
 * uncaughtException itself exits after two seconds.
 */
package rendavik.cs.com.rendavik.log;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler handler;

    private Context context;
    private String crashMsg;//未知异常信息

    //系统默认的uncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认的UncaughtException处理类

    public static CrashHandler getInstance() {
        // A single instance is reused, so the context given to init is shared by the toast and the
        // upload.
        if (handler == null) {
            handler = new CrashHandler();
        }
        return handler;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // just then. Otherwise, or when no previous handler was saved, the thread sleeps two
        // seconds and exits.
        if (!handleException(e) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }
            System.exit(0);
        }
    }

    /**
     * 获取异常信息
     * @param ex
     * @return
     */
    private String getCrashInfo(Throwable ex) {
        String result = "";
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        result = stringWriter.toString();
        // The report is the epoch time in seconds, then nine @ signs, then all the traces.
        String curr = String.valueOf(System.currentTimeMillis() / 1000);
        String finalReport = new StringBuffer().append(curr).append("@@@@@@@@@").append(result).toString();
        return finalReport;
    }

    /**
     * 处理捕获的Crash异常信息
     *
     * @param ex
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Toast needs a Looper on a thread without one, so this helper prepares a Looper and loops
        // until the process exits.
        new Thread() {
            public void run() {
                super.run();
                Looper.prepare();
                Toast.makeText(context, "出现未知异常", Toast.LENGTH_SHORT).show();
                Looper.loop();

            }
        }.start();
        //收集错误信息
        crashMsg = getCrashInfo(ex);
        Log.e("tag", "未知异常:" + crashMsg);
        checkCrashInfo(context);
        return true;
    }

    /**
     * 检查异常日志并上报到CS服务器
     *
     * @param context
     */
    public void checkCrashInfo(Context context) {
        // crashMsg is set only by handleException, so a direct call before any crash just logs
        // that there is nothing to send.
        if (TextUtils.isEmpty(crashMsg)) {
            Log.e("tag", "crashInfo为空");
        } else {
            Log.e("tag", "提交未知异常");
            CSMasterLogTrackInfo.getInstance(context, CSMasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH, crashMsg, null).commit();
        }
    }
}
