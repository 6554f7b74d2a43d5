/*
 * Receives the WXUserInfo after a WeChat login completes; the interface has no failure method.
 */
package cs.wexin.sdk;

public interface WXLoginCallBack {
	void onWxLoginSuccess(WXUserInfo userInfo);
}
