/*
 * Zips a string into a one-entry, in-memory archive and hands the bytes to ByteUtil to get the
 * returned text. decrypt runs the steps in reverse: ByteUtil turns the text back into bytes, then
 * the first entry is unzipped. A separate helper joins fixed request fields and a secret suffix in
 * a set order and returns their MD5 digest as lowercase hex.
 */
package com.midevio.master.utils.decrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DecryptUtil {

	public static void main(String[] args) throws Exception {

		String source = "22151297673435872851765431662315";

		String result = encrypt(source);
		System.out.println("加密结果:" + result);
		System.out.println("加密原文:" + source);
		System.out.println("解密结果:" + decrypt("UEsDBBQACAgIADyMl0wAAAAAAAAAAAAAAAABAAAAMMsqrsqLzy8oyK9MBgBQSwcIy6Bxsw0AAAALAAAA"));
	}

	/**
	 * 加密
	 */
	public static final String encrypt( String content ) {

		// Zips first, so ByteUtil converts the compressed archive bytes, not the raw text; null
		// content gives null bytes here.
		byte[] bytes = StringToByte(content);

		String base64_str = ByteUtil.ByteToString(bytes);

		return base64_str;
	}

	/**
	 * 解密
	 */
	public static final String decrypt( String base64_str ) {

		// Same two steps as encrypt, in reverse order.
		byte[] bytes = ByteUtil.StringToByte(base64_str);

		String content = ByteToString(bytes);

		return content;
	}

	/**
	 * Writes the string as the only entry, named "0", of an in-memory zip and returns the bytes
	 * collected once that entry is closed; null input or an IOException gives null.
	 */
	final static byte[] StringToByte(String string) {
		if (string == null)
			return null;

		ByteArrayOutputStream baos = null;
		ZipOutputStream zos = null;

		try {
			baos = new ByteArrayOutputStream( );
			zos = new ZipOutputStream(baos);
			zos.putNextEntry(new ZipEntry("0"));

			// getBytes uses the platform default charset and ByteToString decodes with the same
			// default, so both sides need matching defaults.
			zos.write(string.getBytes( ));
			zos.closeEntry( );

			byte[] bytes = baos.toByteArray( );

			return bytes;

		} catch (IOException e) {
		} finally {
			try {
				if (zos != null)
					zos.close( );

				if (baos != null)
					baos.close( );
			} catch (IOException e) {
				e.printStackTrace( );
			}
		}

		return null;
	}

	/**
	 * Positions on the first entry and copies its bytes out in 1024-byte chunks until read returns
	 * -1; any later entries are ignored. Null input or an IOException gives null.
	 */
	final static String ByteToString(byte[] bytes) {

		if (bytes == null)
			return null;

		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		ZipInputStream zis = null;

		try {
			baos = new ByteArrayOutputStream( );
			bais = new ByteArrayInputStream(bytes);
			zis = new ZipInputStream(bais);
			zis.getNextEntry( );

			byte[] buffer = new byte[1024];
			int nread = 0;
			while ((nread = zis.read(buffer)) != -1) {
				baos.write(buffer, 0, nread);
			}
			// Decodes with the platform default charset, matching StringToByte.
			return baos.toString( );

		} catch (IOException e) {

		} finally {
			try {
				if (zis != null)
					zis.close( );

				if (bais != null)
					bais.close( );

				if (baos != null)
					baos.close( );
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Writes each byte as two lowercase hex digits, so the output is twice the input length.
	 */
	public static String byte2hex( byte[] bytes ) {
		String hex_str, tmp;
		StringBuilder builder = new StringBuilder("");

		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints "ff" rather
			// than "ffffffff".
			tmp = Integer.toHexString(bytes[n] & 0XFF);
			// Pads single-digit values: byte 10 gives "a" and is written as "0a".
			if (tmp.length( ) < 2) {
				builder.append(0);
			}
			builder.append(tmp);
		}

		hex_str = builder.toString( );

		return hex_str;
	}

	public static String signature( JSONObject content, String secretkey ) throws Exception {

		// 按固定顺序拼接各字段（缺失时用占位符），再拼上密钥后取MD5
		StringBuilder builder = new StringBuilder("");
		// opt returns null for an absent key, which picks the placeholder. Example: only appkey
		// "a" and secret "k" give "a", twelve "-", then "0@k-analytics-game-hbase".
		builder.append(content.opt("appkey") != null ? content.getString("appkey") : "-");
		builder.append(content.opt("appver") != null ? content.getString("appver") : "-");
		builder.append(content.opt("channel") != null ? content.getString("channel") : "-");
		// Only os is lowercased, so "iOS" and "ios" give the same signature.
		builder.append(content.opt("os") != null ? content.getString("os").toLowerCase( ) : "-");
		builder.append(content.opt("osver") != null ? content.getString("osver") : "-");
		builder.append(content.opt("idfa") != null ? content.getString("idfa") : "-");
		builder.append(content.opt("device") != null ? content.getString("device") : "-");
		builder.append(content.opt("serial") != null ? content.getString("serial") : "-");
		builder.append(content.opt("server") != null ? content.getString("server") : "-");
		builder.append(content.opt("account") != null ? content.getString("account") : "-");
		builder.append(content.opt("uid") != null ? content.getString("uid") : "-");
		builder.append(content.opt("method") != null ? content.getString("method") : "-");
		builder.append(content.opt("sdkver") != null ? content.getString("sdkver") : "-");
		builder.append(content.opt("timestamp") != null ? content.getLong("timestamp") : 0);
		builder.append(String.format("@%s-analytics-game-hbase", secretkey));

		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// The joined text is encoded with the platform default charset before hashing.
		byte[] bytes = md5.digest(builder.toString( ).getBytes( ));
		// MD5 yields 16 bytes, so the signature is 32 hex characters.
		return byte2hex(bytes);
	}

}
