package com.calbetra.model;

/**
 * Thrown when a value context is asked for with an operation the model does not know.
 */
public class ContextException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers of getValueContext need not catch or declare it.
	 */
	public ContextException(String message) {
		super(message);
	}
}
