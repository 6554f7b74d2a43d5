/*
 * Returns data tagged with an integer type on success, or a cancellation with nothing.
 */
package com.midevio.master.callback;

public interface JSMasterTypeCallBack<T> {
	public void onCancel();

	public void onSuccess(int type, T data);
}
