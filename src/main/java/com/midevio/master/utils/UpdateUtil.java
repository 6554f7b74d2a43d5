/*
 * Posts the device and game fields from buildParams to the update endpoint. It reads whether a
 * forced update is required and, if so, takes the package URL and browser flag. While the
 * "isFrist" preference is true, it deletes an already downloaded APK of the same name. It then
 * reports an update type and the URL, or null, through the callback; cancellation is passed
 * straight to onCancel.
 */
package com.midevio.master.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterTypeCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道更新接口，检测是否需要更新游戏
 */

public class UpdateUtil {

	//是否是浏览器模式
	private static String switchUpdateType;
	
	/**
	 * 检查游戏是否需要更新
	 */
	public static void checkUpdate(final Activity activity, String gameId,
			final JSMasterTypeCallBack callback) {

		// A one-element array lets the anonymous callback assign the URL, since a captured local
		// must be effectively final.
		final String[] url = { null };
		JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_UPDATE_GAME, buildParams(activity, gameId),
				new JSMasterHttpCallBack() {
					@Override
					public void onResponse(String data) {
						try {
							JSONObject json = new JSONObject(data);
							if ("1".equals(json.getString("code"))) {
								JSONObject dataJson = json.getJSONObject("data");
									// Only need_force "1" yields a URL; every other path,
									// including JSON errors, leaves it null.
									if (dataJson.getString("need_force").equals("1")) {
									// This static value is set only here and never reset, so a
									// later check without a forced update reuses the last value.
									switchUpdateType = dataJson.getString("is_browser");
										url[0] = dataJson.getString("package_url");
								} else {
									url[0] = null;
								}
							} else {
								url[0] = null;
							}
						} catch (final JSONException e) {
							url[0] = null;
						}
						if (url[0] != null) {
							// Defaults to true; nothing in this file writes the key.
							boolean isFrist = AppPreference.getInstance(activity).getBoolean("isFrist", true);
							if (isFrist) {
								String apkname = "update.apk";
								
								// Uses the last path segment as the file name: ".../a/game.apk"
								// gives "game.apk", and a URL with no slash keeps "update.apk".
								int i = url[0].lastIndexOf("/");
								if (i != -1) {
									apkname = url[0].substring(i + 1);
								}

								File dir = new File(Environment.getExternalStorageDirectory(), "csFile");
								File file = new File(dir, apkname);
								// A name such as ".." that resolves outside csFile is not deleted.
								if (isInsideDir(dir, file) && file.exists()) {
								    file.delete();
								}

							}
						}
						// Type 0 when is_browser was "1", otherwise 1, including when it was never
						// set.
						if (!"1".equals(switchUpdateType)){
							callback.onSuccess(1, url[0]);
						}else{
							callback.onSuccess(0, url[0]);
						}


					}

					@Override
					public void onCancel() {
						url[0] = null;
						callback.onCancel();
					}
				});
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Appending the separator stops a sibling such as "csFile2" from matching the "csFile"
			// prefix.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 构建公用参数
	 * 
	 * @param context
	 * @param gameId
	 */
	public static Map<String, Object> buildParams(
			final Context context,String gameId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "android");
		params.put("device_imei", DevicesUtil.getIMEI(context));
		params.put("device_os", "Android " + android.os.Build.VERSION.RELEASE);
		params.put("device_brand", DevicesUtil.getBrand());
		params.put("device_model", android.os.Build.MODEL);
		params.put("device_network",
				DevicesUtil.buildNetworkState(context));
		params.put("game_id", gameId);
		params.put("referer", ConfigUtil.getChannelId(context));
		// The version code is sent as a string.
		String versionCode = DevicesUtil.getVersionCode(context)+"";
		params.put("apk_version_code",versionCode);
		// 游戏当前版本号
		return params;
	}

}
