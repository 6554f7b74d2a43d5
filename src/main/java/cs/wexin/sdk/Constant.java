/*
 * Endpoint URLs and the grant type posted by WXEntryActivity; each URL ends with a question mark,
 * and the parameters travel in the POST body.
 */
package cs.wexin.sdk;

public class Constant {
	//微信登录获取UserInfo
	public static final String GET_USERINFO = "https://wvw.account-center.example/api/get_openid.php?";
	public static final String GRANT_TYPE = "authorization_code";

	public static final String URL_WX_OAUTH_LOGIN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	public static final String GET_WXUSERINFO = "https://api.weixin.qq.com/sns/userinfo?";
}
