/*
 * Computes a request signature. Parameter names are sorted, each name is joined with its value,
 * and the function name is appended. The string is then hashed using the secret. With the MD5
 * method the secret wraps the string on both sides before hashing; with HMAC the secret is the
 * key. The resulting bytes become uppercase hex.
 */
package com.velrelix.grade.tea.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.velrelix.grade.tea.config.Constants;

/**
 * 接口签名：参数按名排序后拼成 名值名值…，再接上签名函数名，用密钥做 MD5 或 HMAC_MD5，转成大写十六进制
 */
public class SignUtils {

	public static String signTopRequest(Map<String, String> params, String secret, String signMethod,
			String fun) throws IOException {
		String[] keys = params.keySet().toArray(new String[0]);
		// Sorting by name makes the signature independent of the map's iteration order.
		Arrays.sort(keys);
		StringBuilder query = new StringBuilder();
		if (Constants.SIGN_METHOD_MD5.equals(signMethod)) {
			query.append(secret);
		}
		for (String key : keys) {
			// Example: {b=2, a=1} with fun f builds a1b2f before the secret is added.
			query.append(key).append(params.get(key));
		}
		query.append(fun);
		byte[] bytes;
		if (Constants.SIGN_METHOD_HMAC.equals(signMethod)) {
			bytes = encryptHMAC(query.toString(), secret);
		} else {
			query.append(secret);
			bytes = encryptMD5(query.toString());
		}
		return byte2hex(bytes);
	}

	private static byte[] encryptHMAC(String data, String secret) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(secret.getBytes(Constants.CHARSET_UTF8), "HmacMD5"));
			return mac.doFinal(data.getBytes(Constants.CHARSET_UTF8));
		} catch (GeneralSecurityException e) {
			// Algorithm and key failures are rethrown as IOException, so callers handle a single
			// exception type.
			throw new IOException(e.toString());
		}
	}

	private static byte[] encryptMD5(String data) throws IOException {
		try {
			return MessageDigest.getInstance("MD5").digest(data.getBytes(Constants.CHARSET_UTF8));
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString());
		}
	}

	private static String byte2hex(byte[] bytes) {
		StringBuilder sign = new StringBuilder();
		for (byte b : bytes) {
			// Masking to 0..255 stops negative bytes from sign-extending. Single digits get a
			// leading 0, so 0x0A becomes 0A.
			String hex = Integer.toHexString(b & 0xFF);
			if (hex.length() == 1) {
				sign.append("0");
			}
			sign.append(hex.toUpperCase());
		}
		return sign.toString();
	}
}
