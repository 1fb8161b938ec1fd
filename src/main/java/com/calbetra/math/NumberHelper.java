package com.calbetra.math;

import java.math.BigDecimal;

public final class NumberHelper {

	private NumberHelper() {
	}

	/**
	 * Null-safe sum: a null operand counts as absent, two nulls give null. Two integral values give
	 * a Long, anything else a BigDecimal.
	 */
	public static Number add(Number a, Number b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		if (isIntegral(a) && isIntegral(b)) {
			// Long arithmetic: a sum beyond the long range wraps around.
			return a.longValue() + b.longValue();
		}
		// Going through toString keeps a Double's short decimal form, so 0.1 + 0.2 gives exactly
		// 0.3. NaN and infinite values throw NumberFormatException.
		return new BigDecimal(a.toString()).add(new BigDecimal(b.toString()));
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}
}
