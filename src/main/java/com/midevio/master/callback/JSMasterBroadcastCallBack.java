/*
 * Receives broadcast results, either as a type plus integer state or as the raw Intent.
 */
package com.midevio.master.callback;

import android.content.Context;
import android.content.Intent;

public interface JSMasterBroadcastCallBack {
	public void onReceiver(Context context, String type, int state);

	public void onReceiver(Context context, Intent intent);
}
