/*
 * Generic result callback: onSuccess delivers typed data, onFailed an error info object.
 */
package com.midevio.master.callback;

import com.midevio.master.entity.JSMasterErrorInfo;

public interface JSMasterCallBack<T> {
	public void onSuccess(T data);

	public void onFailed(JSMasterErrorInfo error);
}
