package com.calbetra.forms.conditions;

/**
 * A condition that ConditionEvaluator turns into a value of type T: a constant of Conditions or a
 * StringCondition.
 */
public interface Condition<T> {
}
