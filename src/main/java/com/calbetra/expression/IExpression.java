package com.calbetra.expression;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.model.DataModel;

/**
 * A parsed expression; bind it to a model before evaluating it.
 */
public interface IExpression {

	/**
	 * Resolves the expression's field and group references in the model.
	 *
	 * @throws IllegalReferenceException for a name the model lacks
	 */
	void bind(DataModel model);

	/**
	 * @return the value in the context: a Boolean, a number, a String, a field value or null
	 */
	Object evaluate(DataSource source, DataContext context);
}
