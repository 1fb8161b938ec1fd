package com.calbetra.util;

public final class QString {

	private QString() {
	}

	/**
	 * Replaces %1, %2, ... with the given arguments; %0 or a number past the arguments is left as
	 * it stands. Higher numbers are replaced first, so %1 does not eat the start of %10.
	 */
	public static String replaceArgs(String template, String[] args) {
		if (template == null) {
			return null;
		}
		String result = template;
		for (int i = args.length; i >= 1; i--) {
			// An argument holding a lower %n is replaced again: args {"a", "%1"} turn "%2" into
			// "a". A null argument prints "null".
			result = result.replace("%" + i, String.valueOf(args[i - 1]));
		}
		return result;
	}
}
