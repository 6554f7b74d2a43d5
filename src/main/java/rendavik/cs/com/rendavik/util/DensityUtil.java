/*
 * dip2px forwards to CommonUtil. getStatusBarHeight looks up the system status_bar_height
 * dimension by name and returns 0 when no such id exists.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;

/**
 * dp 换算与状态栏高度
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return CommonUtil.dip2px(context, dp);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
