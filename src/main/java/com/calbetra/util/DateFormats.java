package com.calbetra.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {

	private DateFormats() {
	}

	/**
	 * The medium date format of the locale with a four-digit year, e.g. "05.03.2024" for de_CH.
	 */
	public static DateFormat getMediumDateFormat(Locale locale) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		if (format instanceof SimpleDateFormat) {
			SimpleDateFormat simple = (SimpleDateFormat) format;
			// Any run of y becomes four, so "dd.MM.yy" turns into "dd.MM.yyyy". Formats that are
			// not SimpleDateFormat are returned unchanged.
			simple.applyPattern(simple.toPattern().replaceAll("y+", "yyyy"));
		}
		return format;
	}
}
