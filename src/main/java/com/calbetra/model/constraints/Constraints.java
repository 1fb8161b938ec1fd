package com.calbetra.model.constraints;

import com.calbetra.data.DataSource.ValueType;

/**
 * What the model says about the values of a field; this base class gives their type only.
 */
public class Constraints {
	private final ValueType valueType;

	/**
	 * Fields without items whose type is neither number nor string get only this class.
	 */
	public Constraints(ValueType valueType) {
		this.valueType = valueType;
	}

	public ValueType getValueType() {
		return valueType;
	}
}
