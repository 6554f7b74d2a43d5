/*
 * Eagerly created singleton whose getImei forwards to DevicesUtil.getIMEI.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;

/**
 * 设备标识
 */
public class DeviceManager {

	private static final DeviceManager instance = new DeviceManager();

	public static DeviceManager getInstance() {
		return instance;
	}

	public String getImei(Context context) {
		return DevicesUtil.getIMEI(context);
	}
}
