package com.calbetra.model.constraints;

import com.calbetra.data.DataSource.ValueType;

/**
 * Constraints of a string field: the standard pattern its values follow, if any.
 */
public class StringConstraints extends Constraints {

	/**
	 * The standard number formats a string field may follow.
	 */
	public enum StandardPattern {
		/**
		 * Names are matched exactly against the pattern attribute. For example, AHV13 shows
		 * 7561234567897 as 756.1234.5678.97.
		 */
		AHV11, AHV13, UID, IBAN, SWISS_IBAN, UID_LONG, NEST_PID
	}

	private final StandardPattern standardPattern;

	public StringConstraints(StandardPattern standardPattern) {
		super(ValueType.STRING);
		this.standardPattern = standardPattern;
	}

	/**
	 * @return the pattern, null when the model gives none
	 */
	public StandardPattern getStandardPattern() {
		return standardPattern;
	}
}
