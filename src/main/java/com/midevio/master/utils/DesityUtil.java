/*
 * Reads screen size and orientation from the context's resources, giving pixel sizes directly and
 * dp sizes by dividing by density.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸：*Metrics 为像素，getScreenWidth/Height 为 dp
 */
public class DesityUtil {

	public static int getWidthMetrics(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeightMetrics(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * @return Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2)
	 */
	public static int getScreenDirection(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Truncates the result: 1080 px at density 3.0 gives 360 dp, and 1080 px at 2.75 gives 392
		// dp.
		return (int) (dm.widthPixels / dm.density);
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.heightPixels / dm.density);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28
		// px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
