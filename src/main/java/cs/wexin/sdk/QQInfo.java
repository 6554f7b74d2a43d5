/*
 * Holds the values of a third-party login response, filled through setters. Only the access token
 * has a getter, so the other fields are written but never read back within this class.
 */
package cs.wexin.sdk;

public class QQInfo {
	private String ret;
	private String openid;
	private String access_token;
	private String pay_token;
	private String expires_in;
	private String pf;
	private String pfkey;
	private int login_cost;
	private int query_authority_cost;
	private int authority_cost;
	private long expires_time;

	public String getAccess_token() {
		return access_token;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	public void setPf(String pf) {
		this.pf = pf;
	}
	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}
	public void setLogin_cost(int login_cost) {
		this.login_cost = login_cost;
	}
	public void setQuery_authority_cost(int query_authority_cost) {
		this.query_authority_cost = query_authority_cost;
	}
	public void setAuthority_cost(int authority_cost) {
		this.authority_cost = authority_cost;
	}
	public void setExpires_time(long expires_time) {
		this.expires_time = expires_time;
	}
}
