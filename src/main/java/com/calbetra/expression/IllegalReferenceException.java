package com.calbetra.expression;

/**
 * Thrown when an expression names a field or group that the model lacks.
 */
public class IllegalReferenceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalReferenceException(String message) {
		// Unchecked, so callers need not declare it.
		super(message);
	}
}
