package com.calbetra.util;

/**
 * An int holder that a method can hand back a second result through.
 */
public class MutableInteger {
	/**
	 * This is not synchronized; sharing one holder across threads needs outside locking.
	 */
	private int value;

	public MutableInteger(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
