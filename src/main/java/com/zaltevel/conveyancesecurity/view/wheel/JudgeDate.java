/*
 * Tells whether text is a date in the given pattern: a strict parse that formats back to exactly
 * the same text. "2020-02-05" passes "yyyy-MM-dd" but "2020-2-5" fails; null or unparseable text
 * gives false.
 */
package com.zaltevel.conveyancesecurity.view.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 判断文字是否为指定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			return date != null && format.format(format.parse(date)).equals(date);
		} catch (ParseException e) {
			return false;
		}
	}
}
