package com.calbetra.expression;

/**
 * The expression language of a model: gives the parser its expressions are read with.
 */
public class ExpressionScope {
	private final ExpressionParser parser = new ExpressionParser();

	/**
	 * Each parse builds its own Reader, so the parser holds no state between calls.
	 */
	public ExpressionParser getParser() {
		return parser;
	}
}
