/*
 * Binds the year and month WheelViews found in the given view. It sets their ranges, 1990 to 2100
 * and 1 to 12, with starting values, and reads the selection back as text in display or request
 * form.
 */
package com.zaltevel.conveyancesecurity.view.wheel;

import android.view.View;

import com.zaltevel.conveyancesecurity.R;

import java.util.Locale;

/**
 * 年、月两个滚轮组成的月份选择器
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;
	public int screenheight;
	private WheelView wv_year;
	private WheelView wv_month;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
	}

	/**
	 * @param month
	 *            从0开始的月份，同Calendar
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		// Calendar months count from 0 but the wheel counts from 1, so month 0 shows as 1.
		wv_month.setValue(month + 1);
	}

	/** 显示用，格式 yyyy-MM */
	public String getTime() {
		// Year 2023 and month 3 give "2023-03" here and "202303" from getTimeData.
		return String.format(Locale.CHINA, "%d-%02d", wv_year.getValue(), wv_month.getValue());
	}

	/** 请求用，格式 yyyyMM */
	public String getTimeData() {
		return String.format(Locale.CHINA, "%d%02d", wv_year.getValue(), wv_month.getValue());
	}
}
