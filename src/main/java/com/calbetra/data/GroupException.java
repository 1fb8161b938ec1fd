package com.calbetra.data;

/**
 * Thrown when a node is used as a group that is none, or a group entry that does not exist is
 * asked for.
 */
public class GroupException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public GroupException(String message) {
		// Unchecked, so callers need not declare it.
		super(message);
	}
}
