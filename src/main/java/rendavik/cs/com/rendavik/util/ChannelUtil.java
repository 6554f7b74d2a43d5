/*
 * Reads string settings from assets/h5game.properties by key. The file is reopened and reparsed on
 * every call with no cache, and a missing file or missing key yields an empty string, never null.
 * getChannelId prefers the channel from ChannelReaderUtil, falls back to the file's channel key,
 * and writes the result into Constants.CHANNID as a side effect.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import rendavik.cs.com.rendavik.common.Constants;

/**
 * 读取 assets/h5game.properties 中的游戏配置与渠道号
 */
public class ChannelUtil {

	/**
	 * @return 游戏 id（game_id）
	 */
	public static String loadConfig(Context context) {
		return load(context, "game_id");
	}

	/**
	 * @return 游戏编号（game），用于查询 QQ 群
	 */
	public static String loadGameConfig(Context context) {
		return load(context, "game");
	}

	/**
	 * @return "1" 新平台，其他为旧平台
	 */
	public static String loadPlatformConfig(Context context) {
		return load(context, "platform");
	}

	/**
	 * 渠道号：先读 APK 中写入的渠道，没有则用配置文件的 channel；同时填入 Constants.CHANNID
	 */
	public static String getChannelId(Context context) {
		String channel = ChannelReaderUtil.getChannel(context);
		if (TextUtils.isEmpty(channel)) {
			channel = load(context, "channel");
		}
		// Overwritten on every call, even with an empty string when neither source has a channel.
		Constants.CHANNID = channel;
		return channel;
	}

	private static String load(Context context, String key) {
		Properties properties = new Properties();
		try (InputStream in = context.getAssets().open("h5game.properties")) {
			properties.load(in);
		} catch (IOException e) {
			Log.e("tag", "找不到h5game.properties配置文件");
		}
		return properties.getProperty(key, "");
	}
}
