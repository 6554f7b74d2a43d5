/*
 * Mutable holder for an app id and a secret key, set and read through plain getters and setters
 * with no validation.
 */
package rendavik.cs.com.rendavik.beans;

/**
 * 百度 OCPC 配置
 */
public class BaiduConfigInfo {

	private String appId;
	private String secretKey;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
