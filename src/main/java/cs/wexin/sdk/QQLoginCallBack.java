/*
 * Receives the parsed QQ login, which is null when parsing failed, or onCancel for any other
 * failure.
 */
package cs.wexin.sdk;

public interface QQLoginCallBack {
	void onResponse(QQInfo qqInfo);

	void onCancel();
}
