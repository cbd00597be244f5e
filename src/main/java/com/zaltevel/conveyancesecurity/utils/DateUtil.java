/*
 * Formats the device's current time as text, year and month or full date and time, with a new
 * SimpleDateFormat for each call in the Chinese locale.
 */
package com.zaltevel.conveyancesecurity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtil {

	/** 当前月份，格式 yyyyMM */
	public static String getCurrentMonth() {
		return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
	}

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
