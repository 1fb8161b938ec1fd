package com.calbetra.date;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dates that layouts and data files give as "dd.MM.yyyy" or ISO "yyyy-MM-dd".
 */
public final class DateParser {
	private static final Pattern SWISS = Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2,4})");
	private static final Pattern ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	private DateParser() {
	}

	/**
	 * @param lenient true lets an out-of-range day or month roll over (32.01. is 01.02.), false
	 *            rejects it
	 * @return the date at midnight, or null when the text is not a date
	 */
	public static Calendar parse(String text, boolean lenient) {
		if (text == null) {
			return null;
		}
		int day, month, year;
		Matcher m = SWISS.matcher(text.trim());
		if (m.matches()) {
			day = Integer.parseInt(m.group(1));
			month = Integer.parseInt(m.group(2));
			year = Integer.parseInt(m.group(3));
			// Two-digit years get 2000 added, so 24 becomes 2024. Three or four digits stay as
			// given.
			if (year < 100) {
				year += 2000;
			}
		} else {
			m = ISO.matcher(text.trim());
			if (!m.matches()) {
				return null;
			}
			year = Integer.parseInt(m.group(1));
			month = Integer.parseInt(m.group(2));
			day = Integer.parseInt(m.group(3));
		}
		// Calendar months count from zero.
		Calendar c = new GregorianCalendar(year, month - 1, day);
		c.setLenient(lenient);
		try {
			// getTime forces the fields to be computed, and that is when a non-lenient calendar
			// rejects a day like 31.02.
			c.getTime();
		} catch (IllegalArgumentException e) {
			return null;
		}
		return c;
	}
}
