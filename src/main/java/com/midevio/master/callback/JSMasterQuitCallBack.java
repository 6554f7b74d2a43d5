/*
 * Two-way quit callback, with one method for quitting and one for cancelling.
 */
package com.midevio.master.callback;

public interface JSMasterQuitCallBack {
	/**
	 * 退出
	 */
	public void quit();
	
	/**
	 * 取消
	 */
	public void cancel();
}
