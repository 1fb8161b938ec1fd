package com.calbetra.model;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Element;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.DataSource.ValueType;
import com.calbetra.data.GroupException;
import com.calbetra.date.DateParser;
import com.calbetra.expression.IExpression;
import com.calbetra.model.constraints.Constraints;
import com.calbetra.model.constraints.NumberConstraints;
import com.calbetra.model.constraints.StringConstraints;
import com.calbetra.model.constraints.TextConstraints;
import com.calbetra.xml.ElementEnumeration;

/**
 * A field of the model: its typed value, default, constraints and enabled expression.
 */
public class ModelElement extends ModelNode {
	private final ValueType type;
	private final String defaultText;
	private final Constraints constraints;
	private IExpression enabled;

	ModelElement(DataModel model, Element element, ModelNode group) {
		super(model, element, group);
		String typeName = attribute("type");
		// The type attribute is matched in upper case against ValueType names. An unknown name
		// throws IllegalArgumentException; a missing one gives STRING.
		type = typeName == null ? ValueType.STRING : ValueType.valueOf(typeName.toUpperCase());
		defaultText = attribute("default");
		Map<String, String> items = new HashMap<String, String>();
		// getElementsByTagName finds item elements at any depth. A value given twice keeps the
		// later text, and a missing attribute reads as an empty string.
		for (ElementEnumeration e = new ElementEnumeration(element.getElementsByTagName("item")); e.hasMoreElements();) {
			Element item = e.nextElement();
			items.put(item.getAttribute("value"), item.getAttribute("text"));
		}
		// Items win over the type, so a number field with items gets TextConstraints, not
		// NumberConstraints.
		if (!items.isEmpty()) {
			constraints = new TextConstraints(this, items, type);
		} else if (type == ValueType.INTEGER || type == ValueType.FLOAT) {
			constraints = new NumberConstraints(type, integer(attribute("min-fractions")),
					integer(attribute("max-fractions")), "yes".equals(attribute("grouping")));
		} else if (type == ValueType.STRING) {
			String pattern = attribute("pattern");
			// The pattern text must equal a StandardPattern name exactly, or valueOf throws.
			constraints = new StringConstraints(pattern == null ? null : StringConstraints.StandardPattern.valueOf(pattern));
		} else {
			constraints = new Constraints(type);
		}
	}

	/**
	 * A non-numeric attribute throws NumberFormatException while the model is read.
	 */
	private static Integer integer(String text) {
		return text == null ? null : Integer.valueOf(text);
	}

	@Override
	void bind() {
		super.bind();
		// This is read here rather than in the constructor, since the expression may name nodes
		// built later. Until then isEnabled gives true.
		enabled = expression("enabled");
	}

	/**
	 * @throws GroupException always: a field has no entries
	 */
	@Override
	public int size(DataSource ds, DataContext ctx) {
		throw new GroupException("'" + getId() + "' is a field, not a group");
	}

	/**
	 * Gives the field's value in the context, or its default when the data has none, converted to
	 * the field's type: String, Long, BigDecimal, Boolean or Calendar.
	 *
	 * @return null when there is neither value nor default
	 */
	public Object getValue(DataSource ds, DataContext ctx) {
		// Only a null from the data falls back to the default. Any other value, empty text
		// included, is converted as it is.
		Object raw = ds.get(ctx, getId());
		return convert(raw == null ? defaultText : raw);
	}

	private Object convert(Object raw) {
		if (raw == null) {
			return null;
		}
		// Parsed types read the trimmed text. Strings and other types keep the raw text untrimmed.
		String text = raw.toString().trim();
		switch (type) {
		case INTEGER:
			// "2.0" gives 2, while "2.5" or a value past the long range throws
			// ArithmeticException.
			return new BigDecimal(text).longValueExact();
		case FLOAT:
			return new BigDecimal(text);
		case BOOLEAN:
			return Boolean.valueOf(text);
		case DATE:
			return DateParser.parse(text, false);
		default:
			return raw.toString();
		}
	}

	/**
	 * @return true when the model gives a default and the data holds another value instead
	 */
	public boolean isOverridden(DataSource ds, DataContext ctx) {
		Object raw = ds.get(ctx, getId());
		if (defaultText == null || raw == null) {
			return false;
		}
		Object value = convert(raw);
		Object preset = convert(defaultText);
		// compareTo is used for BigDecimal because equals counts scale. Data "1.50" against
		// default "1.5" is not an override.
		return value instanceof BigDecimal && preset instanceof BigDecimal
				? ((BigDecimal) value).compareTo((BigDecimal) preset) != 0 : !Objects.equals(value, preset);
	}

	/**
	 * @return false when the field's enabled expression is not true in the context; true when
	 *         there is none
	 */
	public boolean isEnabled(DataSource ds, DataContext ctx) {
		// A null or non-Boolean result counts as disabled.
		return enabled == null || Boolean.TRUE.equals(enabled.evaluate(ds, ctx));
	}

	/**
	 * This is the same object for every context; the arguments are not read.
	 */
	public Constraints getConstraints(DataSource ds, DataContext ctx) {
		return constraints;
	}
}
