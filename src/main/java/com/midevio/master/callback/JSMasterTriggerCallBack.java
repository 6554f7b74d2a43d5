/*
 * Signals that a triggered operation finished, passing only an integer result code.
 */
package com.midevio.master.callback;

public interface JSMasterTriggerCallBack {
	public void onFinish(int code);
}
