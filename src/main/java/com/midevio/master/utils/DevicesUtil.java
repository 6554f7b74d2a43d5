/*
 * Collects device and app facts for reporting: package version, IMEI, build fields, display
 * resolution, network type, carrier group and app label. Lookups that can fail fall back to 0 or
 * an empty string instead of throwing. The OAID is not read here; it is held after a host supplies
 * it through setOaid.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DevicesUtil {

	/** 由宿主获取 OAID 后填入 */
	private static String oaid;

	/**
	 * Stored in a static field shared by all callers; getOaid returns null until this is called.
	 */
	public static void setOaid(String id) {
		oaid = id;
	}

	public static String getOaid() {
		return oaid;
	}

	public static int getVersionCode(Context context) {
		try {
			// Gives 0 when the package manager cannot find this package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 无 READ_PHONE_STATE 权限（或系统不再提供 IMEI）时返回空串
	 */
	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 分辨率，如 720*1280
	 */
	public static String getDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * @return wifi / 2g / 3g / 4g / 5g / none
	 */
	public static String buildNetworkState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Covers both having no active network and having one that is present but not connected.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile subtypes not listed, unknown ones included, fall through to "3g".
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5g";
			default:
				return "3g";
		}
	}

	/**
	 * @return 1 移动，2 联通，3 电信，0 其他
	 */
	public static int getCarrierType(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// A null operator string is treated like an unrecognised one and gives 0.
		if (operator == null) {
			return 0;
		}
		switch (operator) {
			case "46000": case "46002": case "46004": case "46007": case "46008":
				return 1;
			case "46001": case "46006": case "46009":
				return 2;
			case "46003": case "46005": case "46011":
				return 3;
			default:
				return 0;
		}
	}

	public static String getAppName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Returns the label the package manager reports, or "" when the package is not
			// installed.
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
