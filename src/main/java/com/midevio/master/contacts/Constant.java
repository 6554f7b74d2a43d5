/*
 * Holds shared string constants for keys, a broadcast action name and the SDK version, plus one
 * mutable debug flag.
 */
package com.midevio.master.contacts;

/**
 * 常量类
 * 
 */
public class Constant {
	public static final String JSUNIQUEID = "JSUNIQUEID";
	public static final String JSUNIQUEIDFILE = ".jsunique";
	public static final String CS_MASTER_BROADCAST = "com.cs.finish.payactivity.broadcast";
	public static final String REFERER = "referer";
	public static final String PAY_MSG = "msg";
	public static final String INITING = "initing";
	public static final String KEY_ORDER_ID = "key_order_id";
	public static final String LOGIN_COOKIE = "login_verify";
	/**
	 * Not final, so any code can change it at runtime; as a boxed Boolean it starts false.
	 */
	public static Boolean isDebug = false;//是否是测试模式
	public static final String SDK_VERSION = "1.2";//sdk;版本号
}
