/*
 * Holds a single process-wide description of the device: an id, a manufacturer-model string, the
 * OS name and its version. getInstance must be followed by buildDeviceInfo, since the fields stay
 * null until it runs. The id prefers the IMEI and falls back to a device UUID when it is empty.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JSMasterDeviceInfo {
	private String deviceId;
	private String device;
	private String os;
	private String osVersion;
	private Context context;
	private static JSMasterDeviceInfo deviceInfo;
	private static Object[] lock = new Object[0];

	/**
	 * 获取单一对象
	 * 
	 * @param context
	 * @return
	 */
	public static JSMasterDeviceInfo getInstance(Context context) {
		// Created on the first call only; later calls return the same object and ignore the
		// context they pass.
		if (deviceInfo == null) {
			synchronized (lock) {
				deviceInfo = new JSMasterDeviceInfo(context);
			}
		}
		return deviceInfo;
	}

	private JSMasterDeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * 生成头数据
	 * 
	 * @return
	 */
	public JSMasterDeviceInfo buildDeviceInfo() {
		deviceId = DeviceUtil.getIMEI(context);
		if (TextUtils.isEmpty(deviceId))
			deviceId = DeviceUtil.getDeviceUUID(context);
		// For example manufacturer "Xiaomi" and model "Mi 9" give "Xiaomi-Mi9".
		device = getString(DeviceUtil.getMobileManufacturer()) + "-"
				+ getString(DeviceUtil.getMobileModel());
		os = "android";
		osVersion = DeviceUtil.getSystemVersionRelease();
		return deviceInfo;
	}

	/**
	 * 显示类信息对象
	 */
	@Override
	public String toString() {
		return "deviceId:" + deviceId + "\ndevice:" + device + "\nos:" + os
				+ "\nosVersion:" + osVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDevice() {
		return device;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * Strips spaces and the listed control characters, then URL-encodes in UTF-8; an empty input
	 * yields "unknown" even though encoding ran first.
	 */
	private String getString(String str) {
		String s = str.replaceAll("\\\\s*|\\t|\\r|\\n", "");
		s = s.replaceAll(" ", "");
		String value = "unknown";
		try {
			value = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		if (TextUtils.isEmpty(str))
			value = "unknown";
		return value;
	}
}
