package com.calbetra.model.constraints;

import java.util.Locale;
import java.util.Map;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.model.ModelElement;

/**
 * Constraints of a field whose values are items of a list, each with its text.
 */
public class TextConstraints extends Constraints {
	private final ModelElement element;
	private final Map<String, String> itemTexts;

	/**
	 * @param itemTexts the text of each item, by item value
	 */
	public TextConstraints(ModelElement element, Map<String, String> itemTexts, DataSource.ValueType valueType) {
		super(valueType);
		this.element = element;
		this.itemTexts = itemTexts;
	}

	/**
	 * Gives the text of the item that is the field's value in the context. The model gives one
	 * text per item, so every locale gets that text.
	 *
	 * @return null when the value is null or no item has it
	 */
	public String getValueText(DataSource source, DataContext context, Locale locale) {
		Object value = element.getValue(source, context);
		// The lookup uses the converted value's toString. Integer 2 finds item "2" but not "02",
		// and a float keeps its scale, so 1.50 misses item "1.5".
		return value == null ? null : itemTexts.get(value.toString());
	}
}
