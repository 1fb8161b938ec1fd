package com.calbetra.util;

/**
 * Builds the toString() texts of the print classes and tells which diagnostic flags are on.
 */
public final class ToStringHelper {

	/**
	 * Diagnostic flags; a flag is on when the system property "calbetra.flag.<name>" (lower case)
	 * is "true".
	 */
	public enum Flag {
		PRINTING
	}

	private ToStringHelper() {
	}

	/**
	 * Gives "SimpleName[name=value, ...]" for the name/value pairs that follow the object.
	 */
	public static String format(Object self, Object... nameValuePairs) {
		StringBuilder b = new StringBuilder(self.getClass().getSimpleName()).append('[');
		// Pairs are read two at a time, and an odd trailing name is dropped: ("w", 3, "h") gives
		// "[w=3]".
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(nameValuePairs[i]).append('=').append(nameValuePairs[i + 1]);
		}
		return b.append(']').toString();
	}

	public static boolean isEnabled(Flag flag) {
		// Flag PRINTING reads "calbetra.flag.printing". Boolean.getBoolean accepts "true" in any
		// case and gives false when the property is unset.
		return Boolean.getBoolean("calbetra.flag." + flag.name().toLowerCase());
	}
}
