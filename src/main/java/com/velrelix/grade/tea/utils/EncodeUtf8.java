/*
 * URL-encodes a value with the charset named by Constants.CHARSET_UTF8, so spaces become plus
 * signs. If that charset is not supported, the value is returned unchanged.
 */
package com.velrelix.grade.tea.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velrelix.grade.tea.config.Constants;

/**
 * 参数值按 UTF-8 做 URL 编码
 */
public class EncodeUtf8 {

	public static String toUtf8Format(String value) {
		try {
			return URLEncoder.encode(value, Constants.CHARSET_UTF8);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
