/*
 * Extends DesityUtil so its static helpers are reachable through this class. dip2px forwards to
 * the inherited dp2px, and isWxInstall reports whether the package com.tencent.mm is installed.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.midevio.master.utils.DesityUtil;

/**
 * 屏幕尺寸（继承 DesityUtil）、提示与微信安装检查
 */
public class CommonUtil extends DesityUtil {

	public static int dip2px(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isWxInstall(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
