/*
 * Static helpers that treat a null string as empty, and a null object as a null string, so callers
 * need no null checks.
 */
package com.calbetra.util;

/**
 * Null-safe string helpers.
 */
public final class TextUtil {

	private TextUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String asString(Object o) {
		return o == null ? null : o.toString();
	}

	public static int length(String s) {
		return s == null ? 0 : s.length();
	}
}
