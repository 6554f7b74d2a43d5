/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. It offers typed
 * getters and setters plus helpers for activation state, platform id, user name and login timing.
 * Each put commits synchronously, so the value is written before the call returns.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 数据存储 (SharedPreferences "js_master_preference"). getInstance creates the store on first
 * use; instance() returns the one that getInstance/initSharePreference created.
 */
public class AppPreference {
    /** Set by DataAnalysis once the device activation has been reported. */
    public static final String KEY_ACTIVATED = "activated";

    /**
     * Shared by every caller and created once, from the first Context passed to getInstance.
     */
    private static AppPreference appPreference;
    private SharedPreferences preferences;

    private AppPreference(Context context) {
        // The application context is used, so the store keeps no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("js_master_preference", Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }
        return appPreference;
    }

    public static void initSharePreference(Context context) {
        getInstance(context);
    }

    /**
     * Returns null if neither getInstance nor initSharePreference has run yet.
     */
    public static AppPreference instance() {
        return appPreference;
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * True until KEY_ACTIVATED has been stored as true; a fresh install reads the default false
     * and so needs activation.
     */
    public boolean isNeedActivation() {
        return !getBoolean(KEY_ACTIVATED, false);
    }

    public String getPlatformId() {
        // An empty string, not null, means no platform id was stored.
        return getString("platformId", "");
    }

    public void setPlatformId(String platformId) {
        putString("platformId", platformId);
    }

    public void setUserName(String userName) {
        putString("userName", userName);
    }

    /** 登录时的设备时间, 秒 */
    public long getLoginSystemTime() {
        // 0 when nothing was stored; this class reads these timing keys but has no setter for
        // them.
        return preferences.getLong("loginSystemTime", 0);
    }

    /** token 有效时长, 秒 */
    public long getTokenExpiresIn() {
        return preferences.getLong("tokenExpiresIn", 0);
    }

    /** reflash token 有效时长, 秒 */
    public long getReflashTokenExpiresIn() {
        return preferences.getLong("reflashTokenExpiresIn", 0);
    }
}
