package com.calbetra.text;

public final class MessageFormatter {

	private MessageFormatter() {
	}

	/**
	 * Fills the placeholders {0}, {1}, ... with the arguments; any other text, quotes included, is
	 * left as it stands.
	 */
	public static String format(String template, String[] args) {
		if (template == null) {
			return null;
		}
		String result = template;
		for (int i = 0; i < args.length; i++) {
			// Placeholders are replaced in order, so an argument holding "{1}" is itself filled:
			// args {"{1}", "x"} turn "{0}" into "x". A null argument prints "null".
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
