/*
 * Lazily created singleton that returns a random UUID stored under device_uuid, so the value stays
 * the same across calls and launches until that preference is cleared.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备 UUID：首次生成后保存在 SharedPreferences
 */
public class DeviceUuidUtil {

	private static final String KEY_UUID = "device_uuid";
	private static DeviceUuidUtil instance;
	private final Context context;

	private DeviceUuidUtil(Context context) {
		// Keeping the application context stops the process-wide singleton from holding on to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized DeviceUuidUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUuidUtil(context);
		}
		return instance;
	}

	public String getDeviceUuid() {
		String uuid = (String) SharedPreferenceUtil.getPreference(context, KEY_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferenceUtil.savePreference(context, KEY_UUID, uuid);
		}
		return uuid;
	}
}
