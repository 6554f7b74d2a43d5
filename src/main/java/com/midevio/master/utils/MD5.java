/*
 * Hashes the UTF-8 bytes of a string with MD5 and converts the 16-byte digest to hex text through
 * DecryptUtil.byte2hex.
 */
package com.midevio.master.utils;

import com.midevio.master.utils.decrypt.DecryptUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名，32 位小写十六进制
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			return DecryptUtil.byte2hex(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
