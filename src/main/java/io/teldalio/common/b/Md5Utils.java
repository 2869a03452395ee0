/*
 * Computes MD5 digests of raw bytes and of UTF-8 strings as hex. md5Hex returns null for null
 * input and drops leading zeros, so a digest starting 0x0a gives hex starting "a".
 */
package io.teldalio.common.b;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	
	public static String md5Hex(String data) {
		try {
			return data == null ? null
					: new BigInteger(1, md5(data.getBytes("utf-8"))).toString(16);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 and MD5 must exist on every Java platform, so these catches treat failure as
			// impossible.
			throw new AssertionError(e);
		}
	}
	
	public static byte[] md5(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data, 0, data.length);
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		}
	}
	
}
