/*
 * Static date helpers: current calendar fields in the default time zone, the hour and minute in
 * the Asia/Hong_Kong zone, and conversion between a Chinese-marked date string and a seconds
 * timestamp.
 */
package com.example.lx.commlib.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Returns seconds as a string by dividing the millisecond value by 1000; null if
	 * parsing fails.
	 */
	public static String toTimestamp(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String timestamp = null;
		try {
			timestamp = String.valueOf(sdf.parse(date).getTime() / 1000);
		} catch (ParseException e) {
		}
		return timestamp;
	}

	public static String formatTimestamp(String timestamp, String format) {
		// Keeps only the first 10 characters, so a 13-digit millisecond value such as
		// 1234567890123 is read as 1234567890 seconds. A string shorter than 10 throws
		// StringIndexOutOfBoundsException.
		timestamp = timestamp.substring(0, 10);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long tt = Long.valueOf(timestamp);
		Date date = new Date(tt * 1000);
		return sdf.format(date);
	}

	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, so 1 is added to give 1 through 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentWeekday() {
		// Returns the Calendar constants, where 1 is Sunday and 7 is Saturday.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public static int getHongKongHour() {
		// Any failure returns 0, which cannot be told apart from a real midnight hour.
		try {
			Time time = new Time("Asia/Hong_Kong");
			time.setToNow();
			return time.hour;
		} catch (Exception ex) {
			return 0;
		}
	}

	public static int getHongKongMinute() {
		try {
			Time time = new Time("Asia/Hong_Kong");
			time.setToNow();
			return time.minute;
		} catch (Exception ex) {
			return 0;
		}
	}
}
