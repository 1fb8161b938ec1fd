package com.calbetra.forms.conditions;

/**
 * The constant conditions: TRUE and FALSE hold in every context.
 */
public enum Conditions implements Condition<Boolean> {
	/**
	 * ConditionEvaluator tests identity with TRUE, so FALSE gives false without reading data.
	 */
	TRUE, FALSE
}
