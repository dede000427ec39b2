package com.alrevel.swstats.common.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * English symbols keep month and day names in English whatever the device language.
	 */
	private static final DateFormatSymbols SYMBOLS = new DateFormatSymbols(Locale.ENGLISH);

	/**
	 * Full month name for a Calendar.MONTH value, for example 0 gives "January".
	 */
	public static String getMonthNameinFull(int month) {
		return SYMBOLS.getMonths()[month];
	}

	/**
	 * Short day name for a Calendar.DAY_OF_WEEK value, for example Calendar.MONDAY gives "Mon".
	 */
	public static String getShortDayName(int dayOfWeek) {
		return SYMBOLS.getShortWeekdays()[dayOfWeek];
	}

	/**
	 * The day of the given time as "yyyy-MM-dd" in the device time zone, the form the server uses
	 * for days.
	 */
	public static String getFormattedDate(long timeInMillis) {
		// A new format is made for each call, because SimpleDateFormat is not safe to share
		// between threads. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeInMillis));
	}

	/**
	 * True when the first calendar's day comes after the second's; the time of day is ignored.
	 */
	public static boolean isAfterDate(Calendar calendar, Calendar other) {
		return dayNumber(calendar) > dayNumber(other);
	}

	/**
	 * True when both calendars fall on the same day; the time of day is ignored.
	 */
	public static boolean isEqualDate(Calendar calendar, Calendar other) {
		return dayNumber(calendar) == dayNumber(other);
	}

	private static int dayNumber(Calendar calendar) {
		// Example: 1 March 2024 is day 61, giving 2024061. DAY_OF_YEAR never passes 366, so years
		// never overlap and the order is year, then day.
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}
}
