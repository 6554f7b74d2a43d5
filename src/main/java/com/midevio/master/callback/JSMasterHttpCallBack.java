/*
 * Receives an HTTP response as a single string, or a cancellation carrying no data.
 */
package com.midevio.master.callback;

public interface JSMasterHttpCallBack {
	public void onResponse(String res);

	public void onCancel();
}
