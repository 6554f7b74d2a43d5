/*
 * Mutable holder for an app id, key, name and the is_switch string. Each is set through a plain
 * accessor, fields start as null, and nothing is validated or defaulted, so callers must handle
 * unset values.
 */
package rendavik.cs.com.rendavik.beans;

/**
 * 今日头条（AppLog）配置
 */
public class TodayConfigInfo {

	private String appId;
	private String appKey;
	private String appName;
	private String is_switch;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIs_switch() {
		return is_switch;
	}

	public void setIs_switch(String is_switch) {
		this.is_switch = is_switch;
	}
}
