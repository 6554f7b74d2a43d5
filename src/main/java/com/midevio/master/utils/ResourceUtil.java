/*
 * Resolves layout, id, style and drawable resource ids by name and type within the app's own
 * package at run time.
 */
package com.midevio.master.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers
		// receive 0 rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
