/*
 * Hashes a string's UTF-8 bytes with the platform MessageDigest and hex-encodes the 16 resulting
 * bytes. It throws IllegalStateException if MD5 or UTF-8 is unavailable.
 */
package com.valnerex.fabaov2.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest that signs the requests to the Q&A and lawyer services.
 */
public class MD5 {

	/** The MD5 of the UTF-8 bytes of str, as 32 upper-case hex digits. */
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into the range 0 to 255, so -1 prints as FF and
				// not as a sign-extended value.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
