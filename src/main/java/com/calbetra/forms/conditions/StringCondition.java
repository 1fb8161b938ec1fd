package com.calbetra.forms.conditions;

/**
 * A condition given as the text of an expression, whose value is to be of the type given.
 */
public class StringCondition<T> implements Condition<T> {
	private final Class<T> type;
	private final String expression;

	public StringCondition(Class<T> type, String expression) {
		this.type = type;
		// ConditionEvaluator returns null when the expression's value is not an instance of type.
		this.expression = expression;
	}

	public Class<T> getType() {
		return type;
	}

	public String getExpression() {
		return expression;
	}

	@Override
	public String toString() {
		return expression;
	}
}
