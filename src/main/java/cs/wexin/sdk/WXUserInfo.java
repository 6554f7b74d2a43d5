/*
 * Collects a WeChat user's details as the login replies arrive: access token and openid from the
 * token exchange, nickname and avatar URL from the profile request, and account and password from
 * the account lookup, where the password is the openid. Fields not yet filled remain null.
 */
package cs.wexin.sdk;

public class WXUserInfo {
	private String access_token;
	private String openId;
	private String nickname;
	private String headimgurl;
	private String account;  // 第三方获得的账号
	private String password; // 第三方获得的密码

	public String getAccess_token() {
		return access_token;
	}

	public String getAccount() {
		return account;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOpenId() {
		return openId;
	}
	public String getPassword() {
		return password;
	}
  
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
