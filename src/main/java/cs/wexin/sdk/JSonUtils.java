/*
 * Turns the JSON text of a QQ login reply into a QQInfo.
 */
package cs.wexin.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonUtils {

	// 解析qq返回的json
	public static QQInfo getQQLoginInfo(String content) {
		QQInfo qqInfo = null;
		try {
			qqInfo = new QQInfo();
			// Every key is required: a missing key, a wrong type or unparsable text throws, and
			// the method then returns null rather than a partly filled object, so
			// QQLoginCallBack.onResponse can receive null.
			JSONObject qqjsonObject = new JSONObject(content);
			qqInfo.setRet(qqjsonObject.getString("ret"));
			qqInfo.setOpenid(qqjsonObject.getString("openid"));
			qqInfo.setAccess_token(qqjsonObject.getString("access_token"));
			qqInfo.setPay_token(qqjsonObject.getString("pay_token"));
			qqInfo.setExpires_in(qqjsonObject.getString("expires_in"));
			qqInfo.setPf(qqjsonObject.getString("pf"));
			qqInfo.setPfkey(qqjsonObject.getString("pfkey"));
			qqInfo.setLogin_cost(qqjsonObject.getInt("login_cost"));
			qqInfo.setQuery_authority_cost(qqjsonObject
					.getInt("query_authority_cost"));
			qqInfo.setAuthority_cost(qqjsonObject.getInt("authority_cost"));
			qqInfo.setExpires_time(qqjsonObject.getLong("expires_time"));
			return qqInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
