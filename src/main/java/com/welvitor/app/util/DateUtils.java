package com.welvitor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateStr() {
		return getCurrentDateStr(DEFAULT_PATTERN);
	}

	public static String getCurrentDateStr(String pattern) {
		return format(Calendar.getInstance(), pattern);
	}

	/**
	 * 前一天
	 */
	public static String getPreviousDayStr(String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return format(cal, pattern);
	}

	/**
	 * 本月第一天
	 */
	public static String getCurrentMonthFirstDay(String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return format(cal, pattern);
	}

	/**
	 * 本月最后一天
	 */
	public static String getCurrentMonthLastDay(String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(cal, pattern);
	}

	/**
	 * 按格式解析日期，解析失败返回 null
	 */
	public static Date getDate(String dateStr, String pattern) {
		if (dateStr == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Calendar cal, String pattern) {
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}
}
