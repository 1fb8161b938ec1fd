package com.calbetra.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The values of one data file (JSON): top-level keys are field ids, a group is an array of
 * objects whose keys are the ids of the group's fields.
 */
public class DataSource {

	/**
	 * The value types of the model's fields.
	 */
	public enum ValueType {
		STRING, INTEGER, FLOAT, BOOLEAN, DATE
	}

	private final JSONObject root;

	public DataSource(JSONObject root) {
		this.root = root;
	}

	public static DataSource read(File jsonFile) throws IOException {
		return new DataSource(new JSONObject(Files.readString(jsonFile.toPath())));
	}

	/**
	 * Gives the raw value of an id: from the group entry that the context names when it holds the
	 * id, else from the top level.
	 *
	 * @return a String, Number, Boolean, JSONArray or JSONObject; null when absent or JSON null
	 */
	public Object get(DataContext ctx, String id) {
		Object value = null;
		if (ctx instanceof ContextScope && ((ContextScope) ctx).getGroup() != null) {
			JSONArray entries = root.optJSONArray(((ContextScope) ctx).getGroup());
			// A missing group, or an index out of range (-1 included), leaves the value null, so
			// the top level is read instead.
			JSONObject entry = entries == null ? null : entries.optJSONObject(((ContextScope) ctx).getIndex());
			value = entry == null ? null : entry.opt(id);
		}
		// An explicit JSON null in the entry does not fall back to the top level. opt gives
		// JSONObject.NULL there, which becomes null only at the return.
		if (value == null) {
			value = root.opt(id);
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * @return the number of entries of a top-level group, 0 when it is absent
	 */
	public int size(String group) {
		// A key that holds anything but an array counts as absent.
		JSONArray entries = root.optJSONArray(group);
		return entries == null ? 0 : entries.length();
	}
}
