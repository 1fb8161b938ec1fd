package com.calbetra.forms.conditions;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.expression.IExpression;
import com.calbetra.model.DataModel;

/**
 * Gives the value of a condition in a context.
 */
public final class ConditionEvaluator {

	private ConditionEvaluator() {
	}

	/**
	 * A constant gives its Boolean; a StringCondition's expression is parsed, bound to the model
	 * and evaluated in the context.
	 *
	 * @return the value, null when it is not of the condition's type
	 * @throws com.calbetra.expression.ParseError for bad expression text
	 * @throws com.calbetra.expression.IllegalReferenceException for a name the model lacks
	 */
	public static Object evaluate(Condition<Boolean> condition, DataModel model, DataSource source,
			DataContext context) {
		if (condition instanceof Conditions) {
			return condition == Conditions.TRUE;
		}
		// Any condition that is not a constant must be a StringCondition, or this cast throws
		// ClassCastException.
		StringCondition<Boolean> text = (StringCondition<Boolean>) condition;
		// The text is parsed and bound anew on every call.
		IExpression expression = model.getExpressionScope().getParser().parse(text.getExpression());
		expression.bind(model);
		Object value = expression.evaluate(source, context);
		// A value of another type, such as a group's Long count, gives null, not false.
		return text.getType().isInstance(value) ? value : null;
	}
}
