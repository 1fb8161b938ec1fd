package com.calbetra.model.constraints;

import com.calbetra.data.DataSource.ValueType;

/**
 * Constraints of an integer or float field: the fraction digits shown and the grouping.
 */
public class NumberConstraints extends Constraints {
	private final Integer minFractions;
	private final Integer maxFractions;
	private final boolean groupingUsed;

	/**
	 * Null fractions mean the model gives none. The print fields then take the layout's fractions.
	 */
	public NumberConstraints(ValueType valueType, Integer minFractions, Integer maxFractions,
			boolean groupingUsed) {
		super(valueType);
		this.minFractions = minFractions;
		this.maxFractions = maxFractions;
		// This is true only when the model's grouping attribute is exactly "yes".
		this.groupingUsed = groupingUsed;
	}

	/**
	 * @return the least fraction digits, null when the model gives none
	 */
	public Integer getMinFractions() {
		return minFractions;
	}

	/**
	 * @return the most fraction digits, null when the model gives none
	 */
	public Integer getMaxFractions() {
		return maxFractions;
	}

	public boolean isGroupingUsed() {
		return groupingUsed;
	}
}
