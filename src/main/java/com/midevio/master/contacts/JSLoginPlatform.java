/*
 * Enumerates the two login platform choices, QQ and WX.
 */
package com.midevio.master.contacts;

public enum JSLoginPlatform {

	QQ, WX;

}
