/*
 * Serializable result of loading SDK settings: an error code, a game name, a debug switch that
 * defaults to false, and a tag-to-value map of further settings.
 */
package com.midevio.master.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSMasterSDKConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String gameName;
	private Map<String, String> sdkConfigMap = new HashMap<String, String>();
	private boolean proDebug = false;

	/**
	 * A repeated tag replaces its earlier value.
	 */
	public void put(String tag, String value) {
		sdkConfigMap.put(tag, value);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller change this object.
	 */
	public Map<String, String> getSdkConfigMap() {
		return sdkConfigMap;
	}

	/**
	 * Stays 0 until set.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isProDebug() {
		return proDebug;
	}

	public void setProDebug(boolean proDebug) {
		this.proDebug = proDebug;
	}
	
}
