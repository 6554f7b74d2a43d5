/*
 * Holds the server endpoints and a debug flag as static fields shared across the package.
 */
package com.midevio.master.http;

import java.util.HashMap;
import java.util.Map;

public class JSMasterHttp {

	/**
	 * Boxed Boolean, so setIsDebug can store null and getIsDebug would then return null.
	 */
	public static Boolean isDebug = true;

	public static Boolean getIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(Boolean isDebug) {
		JSMasterHttp.isDebug = isDebug;
	}

	public static String BASE_URL = "https://api.game-sdk.example/";
	/**
	 * These strings are joined with BASE_URL once at class load, so assigning BASE_URL later does
	 * not change them.
	 */
	public static String URL_LOGIN_VERIFY = BASE_URL + "user/combineLogin";
	public static String URL_DEVICEID = BASE_URL + "sdk/makeDeviceUniqueId";
	public static String URL_ACTIVE_GAME = BASE_URL + "report/deviceActive";
	public static String URL_ENTER_DATA = BASE_URL + "report/enterGame";
    public static final String URL_TEST_LOGIN = BASE_URL + "user/login";
    /**
     * Final, like URL_TEST_LOGIN and unlike the other endpoints, so it cannot be reassigned at run
     * time.
     */
    public static final String URL_PAY = BASE_URL + "pay/combineOrder";
    public static String URL_YSDK_PAY = BASE_URL + "CombinePayNotify/yyb";
    public static String URL_UPDATE_GAME = BASE_URL + "CustomApi/getItem?api_code=forceUpdate";
	/**
	 * This and the next address are full strings, not built from BASE_URL.
	 */
	public static String URL_COMMIT_LOG = "https://api.bug-report.example/sdk/bugs";
	public static String URL_HUAWEI_PAY = "https://api.game-sdk.example/CombinePayNotify/huawei";
	public static String NEW_URL = "NEW_URL";

	public static Map<String,String> urlMap = new HashMap<>();

	public static String URL_SWITCH_PAY = BASE_URL + "api/sdk.php?";
	public static String URL_OFFICIAL = BASE_URL + "pay.php?";
	public static String URL_FLOAT = BASE_URL + "h5/nav.php?";
	public static String FLOAT_URL = BASE_URL + "api/sdk.php?";

	/** 获取请求登录地址 */
	public static String getUrlLoginVerify() {
		// Returns the field's current value, so a reassigned URL_LOGIN_VERIFY takes effect on the
		// next request.
		return URL_LOGIN_VERIFY;
	}

	/** 下单支付 */
	public static String getUrlPay() {
		return URL_PAY;
	}

}
