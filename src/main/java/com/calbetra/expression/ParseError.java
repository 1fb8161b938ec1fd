package com.calbetra.expression;

/**
 * Thrown for expression text that is not an expression.
 */
public class ParseError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ParseError(String message) {
		// Unchecked, so callers need not declare it.
		super(message);
	}
}
