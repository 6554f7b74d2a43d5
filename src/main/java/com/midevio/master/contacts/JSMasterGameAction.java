package com.midevio.master.contacts;

/**
 * Game events reported by the caller, such as role creation or level up.
 */
public enum JSMasterGameAction {
	/**
	 * 进入服务器
	 */
	ENTER_SERVER,
	
	/**
	 * 角色升级
	 */
	LEVEL_UP,
	
	/**
	 * 创建角色
	 */
	CREATE_ROLE,
	
	/**
	 * 进入游戏或登录(有区分进入游戏和登录, 无区分则和登录相同)
	 */
	LOGIN,

	/**
	 * 角色登出
	 */
	ROLE_LOGOUT
}
