/*
 * Builds a new ConfigInfo from the h5game.properties asset on each call, with no caching between
 * calls.
 */
package cs.wexin.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Properties;

public class ConfigUtils {

	/**
	 * 读取CSSDK配置文件 assets下h5game.properties
	 */

	public static ConfigInfo loadProConfig(Context context) {
		Properties pro = new Properties();
		try {
			pro.load(context.getAssets()
					.open("h5game.properties"));
		} catch (IOException e) {
			// A missing asset leaves the properties empty, so every value below falls back to an
			// empty string and the method returns null.
			Log.e("tag", "找不到配置文件");
			
		}
		ConfigInfo gameEntity = new ConfigInfo();
		String QQAppId = pro.getProperty("QQ_AppId", "");
		String WXAppId = pro.getProperty("WX_AppId", "");
		String WXAppSecert = pro.getProperty("WX_AppSecert", "");
		gameEntity.setQQAppId(QQAppId);
		gameEntity.setWXAppId(WXAppId);
		gameEntity.setWXSecret(WXAppSecert);
		// Null comes back only when all three are empty; with only WX_AppId set, for example, the
		// result is non-null and the other two are empty strings.
		if (TextUtils.isEmpty(gameEntity.getQQAppId())
				&& TextUtils.isEmpty(gameEntity.getWXAppId()) 
				&& TextUtils.isEmpty(gameEntity.getWXSecret())) {
			Toast.makeText(context, "初始化失败,请检查是否配置QQ_AppId,WX_AppId,WX_AppSecert", Toast.LENGTH_LONG).show();
			return null;
		}
		Log.e("tag", "配置信息:" + gameEntity.toString());
		return gameEntity;
	}

}
