package com.calbetra.data;

/**
 * Names the place in the data that values are read from: the top level or one entry of a group.
 */
public interface DataContext {

	/**
	 * Gives the context as text, {"group":index} for a group entry and {} for the top level.
	 */
	String toContextString();
}
