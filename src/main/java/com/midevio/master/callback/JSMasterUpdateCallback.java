/*
 * Reports that an update check finished and whether opening may go on.
 */
package com.midevio.master.callback;

public interface JSMasterUpdateCallback {
	public void checkFinish(boolean allowOpen);
}
