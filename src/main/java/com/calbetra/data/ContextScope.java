package com.calbetra.data;

import java.util.Objects;

import org.json.JSONObject;

/**
 * A context of one level: the top level (GLOBAL) or the entry at an index of a group.
 */
public class ContextScope implements DataContext {
	public static final ContextScope GLOBAL = new ContextScope(null, -1);

	private final String group;
	private final int index;

	/**
	 * Reads {"group":index}, or {} for GLOBAL.
	 *
	 * @throws org.json.JSONException when the text is not of that form
	 */
	public ContextScope(String contextString) {
		JSONObject o = new JSONObject(contextString);
		// Only one key is read. The text {} gives a scope equal to GLOBAL.
		this.group = o.isEmpty() ? null : o.keys().next();
		// getInt throws JSONException when the value is not a number.
		this.index = group == null ? -1 : o.getInt(group);
	}

	public ContextScope(String group, int index) {
		this.group = group;
		this.index = index;
	}

	/**
	 * @return the group id, null for GLOBAL
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return the entry index, -1 for GLOBAL
	 */
	public int getIndex() {
		return index;
	}

	@Override
	public String toContextString() {
		// The group is JSON-quoted, so this text reads back through the string constructor to an
		// equal scope.
		return group == null ? "{}" : "{" + JSONObject.quote(group) + ":" + index + "}";
	}

	@Override
	public boolean equals(Object o) {
		// Value equality lets parsed and built scopes naming the same entry serve as the same map
		// key.
		return o instanceof ContextScope && Objects.equals(group, ((ContextScope) o).group)
				&& index == ((ContextScope) o).index;
	}

	@Override
	public int hashCode() {
		return Objects.hash(group, index);
	}

	@Override
	public String toString() {
		return toContextString();
	}
}
