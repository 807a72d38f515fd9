/*
 * Hashes a byte array with MD5 and renders the 16-byte digest as hex.
 */
package com.rendania.weixin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * MD5 摘要，返回 32 位小写十六进制字符串
	 */
	public static String md5(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff and 10
				// as 0a, always two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5, so this unchecked wrap is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
