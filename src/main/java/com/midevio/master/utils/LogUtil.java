/*
 * Wraps android.util.Log. Every public i, d, v and e overload, and each 4CP variant, funnels into
 * logI, logD, logV or logE. Each of these prints only when the static isProLogFlag or the passed
 * debug flag is true. When printing, it prefixes the message with the caller's thread, file, line
 * and method from getFunctionName. The two flags are shared static state, changed through
 * setProLog and setCPLogDebug.
 */
package com.midevio.master.utils;

import android.util.Log;

/**
 * 根据不同log等级进行日志输出
 */
public class LogUtil {
	
	public static final String TAG = "libMaster";  // 日志标签 
	private static final int logLevel = 2;
	/**
	 * When true, every overload prints regardless of its own debug flag.
	 */
	private static  boolean isProLogFlag = false;
	/**
	 * Gates only the 4CP methods, and starts enabled.
	 */
	private static  boolean cpDebug = true;
	/**
	 * Holds the names placed between the "@@" markers of the location prefix.
	 */
	public class  UserName{
		public static final String DEFAULT = "default"; // 默认人员名
		public static final String TONY = "Robin"; // 开发人员名
	}


	/**
	 * 设置是否强制打印所有i,v,d,e日志
	 * @param isLog 是否强制打印
	 */
	public static void setProLog(boolean isLog) {
		isProLogFlag = isLog;
	}
	/**
	 * 设置是否打印CP相关(4CP)日志
	 * @param isLog 是否打印
	 */
	public static void setCPLogDebug(boolean isLog) {
		cpDebug = isLog;
	}
	
	/**
	 * info
	 *
	 * @param msg 要打印的消息
	 */
	public static void i(String msg) {
		// Passing true makes the one-argument forms print even while isProLogFlag is false.
		logI(true,UserName.DEFAULT, TAG, msg);
	}

	/**
	 * info
	 *
	 * @param msg 要打印的消息
	 */
	public static void i(String tag, String msg) {
		// Passing false means the forms taking a tag print only after setProLog(true).
		logI(false,UserName.DEFAULT, tag, msg);
	}

	/**
	 * info
	 *
	 * @param msg 要打印的消息
	 */
	public static void i(String userName, String tag, String msg) {
		logI(false,userName, tag, msg);

	}

	/**
	 * d
	 *
	 * @param msg 要打印的消息
	 */
	public static void d(String msg) {
		logD(true,UserName.DEFAULT, TAG, msg);
	}

	/**
	 * d
	 *
	 * @param msg 要打印的消息
	 */
	public static void d(String tag, String msg) {
		logD(false,UserName.DEFAULT, tag, msg);
	}

	/**
	 * d
	 *
	 * @param msg 要打印的消息
	 */
	public static void d(String userName, String tag, String msg) {
		logD(false,userName, tag, msg);
	}
	/**
	 * v
	 *
	 * @param msg 要打印的消息
	 */
	public static void v(String msg) {
		logV(true,UserName.DEFAULT, TAG, msg);
	}

	/**
	 * v
	 *
	 * @param msg 要打印的消息
	 */
	public static void v(String tag, String msg) {
		logV(false,UserName.DEFAULT, tag, msg);
	}

	/**
	 * v
	 *
	 * @param msg 要打印的消息
	 */
	public static void v(String userName, String tag, String msg) {
		logV(false,userName, tag, msg);
	}

	/**
	 * e
	 *
	 * @param msg 要打印的消息
	 */
	public static void e(String msg) {
		logE(true,UserName.DEFAULT, TAG, msg);
	}
	/**
	 * e
	 *
	 * @param msg 要打印的消息
	 */
	public static void e(String tag, String msg) {
		logE(false,UserName.DEFAULT, tag, msg);
	}

	/**
	 * e
	 *
	 * @param msg 要打印的消息
	 */
	public static void e(String userName, String tag, String msg) {
		logE(false,userName, tag, msg);
	}

	/**
	 * 按CP日志开关打印日志
	 */
	public static void i4CP(String msg) {
		// The 4CP methods follow cpDebug and always log under TAG with the default user name.
		logI(cpDebug, UserName.DEFAULT,TAG, msg);
	}

	public static void d4CP(String msg) {
		logD(cpDebug, UserName.DEFAULT,TAG, msg);
	}

	public static void v4CP(String msg) {
		logV(cpDebug, UserName.DEFAULT,TAG, msg);
	}

	public static void e4CP(String msg) {
		logE(cpDebug, UserName.DEFAULT,TAG, msg);
	}

	private static void logI(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag || debug) {
			String name = getFunctionName(userName);
			if (name != null) {
				Log.i(tag, name + " - " + msg);
			} else {
				// Used when no caller frame is found. With a null msg this branch throws
				// NullPointerException, while the prefixed branch prints "null".
				Log.i(tag, msg.toString());
			}
		}
	}

	private static void logD(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag || debug) {
			String name = getFunctionName(userName);
			if (name != null) {
				Log.d(tag, name + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}
		}
	}

	private static void logV(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag || debug) {
			String name = getFunctionName(userName);
			if (name != null) {
				Log.v(tag, name + " - " + msg);
			} else {
				Log.v(tag, msg.toString());
			}
		}
	}

	private static void logE(boolean debug,String userName, String tag, String msg) {
		if (isProLogFlag || debug) {
			String name = getFunctionName(userName);
			if (name != null) {
				Log.e(tag, name + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}
		}
	}

	/**
	 * 获取调用位置的文件名、行数、线程名等相关信息
	 */
	private static String getFunctionName(String userName) {
        // Native frames, Thread's own frames (getStackTrace) and this class's frames are skipped,
        // so the first frame left is the code that called the public method. For example, the
        // result is "@@default@@[ main: Foo.java:42 bar ]".
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }

            return "@@" + userName + "@@[ " + Thread.currentThread().getName()
                    + ": " + st.getFileName() + ":" + st.getLineNumber() + " "
                    + st.getMethodName() + " ]";
        }

        return null;
    }
}
