package com.calbetra.data;

import java.util.Objects;

import com.calbetra.util.ToStringHelper;

/**
 * Key of a value kept while printing (such as an occurrence index): an id within a context. Two
 * keys built alike are equal.
 */
public class DataKey {
	private final DataContext context;
	private final String id;

	public DataKey(DataContext context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		// Value equality lets keys built at different times find the same stored value in a hash
		// map. Context and id may be null.
		return o instanceof DataKey && Objects.equals(context, ((DataKey) o).context)
				&& Objects.equals(id, ((DataKey) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(context, id);
	}

	@Override
	public String toString() {
		return ToStringHelper.format(this, "context", context, "id", id);
	}
}
