/*
 * Formats a server timestamp, given as a decimal string of seconds since the epoch, as a date in
 * the device's default time zone.
 */
package com.velrelix.grade.tea.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）转为显示的日期
 */
public class AppTimeUtils {

	/** 秒数转为 yyyy-MM-dd HH:mm */
	public static String millsToDate(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** 秒数转为 yyyy-MM-dd */
	public static String millsToDateFormat(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	private static String format(String seconds, String pattern) {
		// Multiplied by 1000 because Date takes milliseconds. A non-numeric or null string throws
		// from Long.parseLong.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
	}
}
