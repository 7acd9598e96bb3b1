/*
 * Returns today's date as yyyy-MM-dd in the default time zone and locale.
 */
package com.velrelix.grade.tea.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CalendarUtils {

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
