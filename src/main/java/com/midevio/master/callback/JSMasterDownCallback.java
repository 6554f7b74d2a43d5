/*
 * Reports a download outcome: a path on success, or a failure with no detail.
 */
package com.midevio.master.callback;

public interface JSMasterDownCallback {
	public void onFaile();

	public void onSuccess(String path);
}
