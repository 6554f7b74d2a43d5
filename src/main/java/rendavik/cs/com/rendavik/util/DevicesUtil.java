/*
 * Facade over com.midevio.master.utils.DevicesUtil, which has the same simple name as this class
 * and is therefore written fully qualified. Most methods forward unchanged. getCarrierType turns
 * the library's integer code into a carrier name. The package name, serial, Android ID and MAC
 * come straight from Android APIs.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息，取自 SDK 的 DevicesUtil；运营商返回名称
 */
public class DevicesUtil {

	public static String getPhoneModel() {
		return com.midevio.master.utils.DevicesUtil.getPhoneModel();
	}

	public static String getSysVersion() {
		return com.midevio.master.utils.DevicesUtil.getSysVersion();
	}

	public static String getDisplay(Context context) {
		return com.midevio.master.utils.DevicesUtil.getDisplay(context);
	}

	public static String buildNetworkState(Context context) {
		return com.midevio.master.utils.DevicesUtil.buildNetworkState(context);
	}

	public static int getVersionCode(Context context) {
		return com.midevio.master.utils.DevicesUtil.getVersionCode(context);
	}

	public static String getIMEI(Context context) {
		return com.midevio.master.utils.DevicesUtil.getIMEI(context);
	}

	/**
	 * @return 移动 / 联通 / 电信，其他为空串
	 */
	public static String getCarrierType(Context context) {
		// Codes 1, 2 and 3 map to 移动, 联通 and 电信; 0 or any other code gives an empty string.
		switch (com.midevio.master.utils.DevicesUtil.getCarrierType(context)) {
			case 1:
				return "移动";
			case 2:
				return "联通";
			case 3:
				return "电信";
			default:
				return "";
		}
	}

	public static String getPackgeName(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		// Passing the app's own package name makes the label lookup describe this app.
		return com.midevio.master.utils.DevicesUtil.getAppName(context, context.getPackageName());
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getAndroidId(Context context) {
		// Reads the ANDROID_ID string from Settings.Secure through the caller's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMac(Context context) {
		// The WifiManager is obtained from the application context, not from the caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}
}
