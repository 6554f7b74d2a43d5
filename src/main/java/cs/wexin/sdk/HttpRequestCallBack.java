/*
 * Outcome of one request: onResponse gets the body text, and onCancel reports failure or
 * cancellation.
 */
package cs.wexin.sdk;

public interface HttpRequestCallBack {

	public void onResponse(String content);

	public void onCancel();

}
