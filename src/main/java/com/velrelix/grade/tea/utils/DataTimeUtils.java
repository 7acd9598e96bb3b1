/*
 * Lists consecutive dates as yyyy-MM-dd, starting today and running for about one month.
 */
package com.velrelix.grade.tea.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 班会可选的日期
 */
public class DataTimeUtils {

	/** 从今天起一个月内的每一天，yyyy-MM-dd */
	public static List<String> mouthData() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar day = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 1);
		List<String> days = new ArrayList<String>();
		// Each pass adds one day, and the loop stops once day is no longer before end, which is
		// one month after now.
		while (day.before(end)) {
			days.add(format.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
