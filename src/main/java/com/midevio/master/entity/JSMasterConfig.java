/*
 * Serializable holder for SDK start-up choices: screen orientation, an accredit switch that
 * defaults to true, and a debug flag. The debug getter and setter ignore this object's own field
 * and read and write the static JSMasterHttp.isDebug, so the setting is process-wide and is not
 * carried by serialization.
 */
package com.midevio.master.entity;

import android.util.Log;

import com.midevio.master.http.JSMasterHttp;

import java.io.Serializable;

public class JSMasterConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isDebug;
	private boolean isLandscape;
	private boolean openAccredit=true;

	public boolean isOpenAccredit() {
		return openAccredit;
	}

	public void setOpenAccredit(boolean openAccredit) {
		this.openAccredit = openAccredit;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setLandscape(boolean landscape) {
		isLandscape = landscape;
	}

	public boolean isDebug() {
		Log.e("tag","返回debug:"+JSMasterHttp.isDebug);
		return JSMasterHttp.isDebug;
	}

	public void setDebug(boolean debug) {
		JSMasterHttp.isDebug = debug;
	}

	@Override
	public String toString() {
		return "显示模式:" + (isLandscape ? "横屏" : "竖屏");
	}

}
