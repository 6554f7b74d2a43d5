/*
 * Reads sdk.properties from the app's assets, either in bulk into a JSMasterSDKConfigInfo for a
 * list of keys or one value at a time. The file is opened and parsed again on every call; nothing
 * is cached. A missing or unreadable file is logged, and it gives empty strings from the
 * single-value getters or error code 1 from loadConfig.
 */
package com.midevio.master.utils;

import android.content.Context;

import com.midevio.master.entity.JSMasterSDKConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 下 sdk.properties: game_id 游戏id, channel_id 渠道标识(referer), swp 切换支付开关,
 * plus the keys that the channel names in getConfigKeys().
 */
public class ConfigUtil {
    public static final String CONFIG_FILE = "sdk.properties";

    /**
     * Error code 1 when sdk.properties is missing or unreadable; 0 otherwise.
     */
    public static JSMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        JSMasterSDKConfigInfo configInfo = new JSMasterSDKConfigInfo();
        Properties pro = load(context);
        if (pro == null) {
            configInfo.setErrorCode(1);
            return configInfo;
        }
        // Keys absent from the file are stored as empty strings, so every requested key gets an
        // entry; with keys {"appid","channelid"} and only appid in the file, channelid maps to "".
        for (String key : keys) {
            configInfo.put(key, pro.getProperty(key, ""));
        }
        return configInfo;
    }

    public static String getAppgameAppId(Context context) {
        return get(context, "game_id");
    }

    public static String getChannelId(Context context) {
        return get(context, "channel_id");
    }

    public static String getSWP(Context context) {
        return get(context, "swp");
    }

    private static String get(Context context, String key) {
        Properties pro = load(context);
        return pro == null ? "" : pro.getProperty(key, "");
    }

    private static Properties load(Context context) {
        // try-with-resources closes the stream whether load succeeds or throws.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties pro = new Properties();
            pro.load(in);
            return pro;
        } catch (IOException e) {
            LogUtil.e("找不到配置文件 " + CONFIG_FILE);
            return null;
        }
    }
}
