/*
 * Holds the WeChat app id and secret and the QQ app id that ConfigUtils reads from the assets
 * properties; each may be an empty string.
 */
package cs.wexin.sdk;

public class ConfigInfo {
	private String WXAppId;
	private String WXSecret;
	private String QQAppId;
	public String getQQAppId() {
		return QQAppId;
	}
	public String getWXAppId() {
		return WXAppId;
	}
	public String getWXSecret() {
		return WXSecret;
	}
	
	public void setQQAppId(String qQAppId) {
		QQAppId = qQAppId;
	}
	public void setWXAppId(String wXAppId) {
		WXAppId = wXAppId;
	}
	public void setWXSecret(String wXSecret) {
		WXSecret = wXSecret;
	}

}
