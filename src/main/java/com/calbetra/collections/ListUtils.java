package com.calbetra.collections;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * Null counts as empty, so callers need not test for null first.
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Returns a new list holding the given list's items (none when it is null) and then the item,
	 * which may be null.
	 */
	public static <T> List<T> append(List<T> list, T item) {
		// The list is copied first, so the caller's list stays unchanged.
		List<T> result = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		result.add(item);
		return result;
	}
}
